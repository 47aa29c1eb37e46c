package com.lornerex.dosnap;

import android.view.View;
import android.widget.ImageView;

import com.lornerex.dosnap.view.LaudView;

// A single tap opens the photo after a short delay; a second tap within it lauds the photo instead.
class PhotoDoubleClickListener implements View.OnClickListener {
	/**
	 * True while no first tap is pending; the waiting thread and the next tap both read and flip
	 * it.
	 */
	boolean waitDouble = true;
	int DOUBLE_CLICK_TIME = 350;

	public void onClick(View v) {
		DosnapApp.curImageView = (ImageView) v;
		try {
			if (waitDouble) {

				waitDouble = false;
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							// If no second tap clears the pending state within 350 ms, the photo
							// opens full screen.
							sleep(DOUBLE_CLICK_TIME);
							if (!waitDouble) {
								waitDouble = true;
								AsyncProcedure.floatView();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};

				thread.start();
			} else {
				// The second tap resets the flag first so the sleeping thread skips opening the
				// photo, then lauds via the grandparent's laudView.
				waitDouble = true;
				((LaudView) ((View) v.getParent().getParent())
						.findViewById(R.id.laudView)).onClick(null);
			}
		} catch (Exception e) {
		}
	}
};
