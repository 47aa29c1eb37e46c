/*
 * Every method goes through the default EventBus instance, so all callers share one set of
 * subscribers.
 */
package com.lornerex.dosnap.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 的注册与发送，重复注册或未注册时的注销都直接忽略。
 */
public class EventBusUtils {

	/**
	 * Checking first avoids the exception EventBus throws when an object registers twice.
	 */
	public static void registe(Object subscriber) {
		if (!EventBus.getDefault().isRegistered(subscriber))
			EventBus.getDefault().register(subscriber);
	}

	public static void unregister(Object subscriber) {
		if (EventBus.getDefault().isRegistered(subscriber))
			EventBus.getDefault().unregister(subscriber);
	}

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}

	/**
	 * A sticky event stays stored, so subscribers that register later still receive the latest one
	 * of its type.
	 */
	public static void postSticky(Object event) {
		EventBus.getDefault().postSticky(event);
	}
}
