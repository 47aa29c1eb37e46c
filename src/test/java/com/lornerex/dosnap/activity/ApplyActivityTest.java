/*
 * Checks that applying for talent status from settings reaches the server's EventApi state and
 * that the screen confirms it with a toast before closing.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.EventApi;
import com.lornerex.dosnap.server.Store;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void applyingForTalentIsRecorded() {
		Store.User me = server.logInNew("lin");
		// 设置 (opened from the My tab) → 申请达人
		SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
		// The 申请达人 row starts ApplyActivity, which is built from that same intent.
		settings.findViewById(R.id.set_daren).performClick();
		ApplyActivity apply = Robolectric.buildActivity(ApplyActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		apply.findViewById(R.id.appb).performClick();
		// The screen closes only after the server has answered the application.
		ServerRule.idleUntil("the application answered", apply::isFinishing);
		assertTrue(EventApi.of(server.store()).darenApplications.contains(me.userid));
		assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
	}
}
