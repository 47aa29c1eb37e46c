/*
 * Static format checks for login input: email shape, an 11-digit phone number, and a minimum
 * password length.
 */
package com.lornerex.dosnap.utils;

/**
 * 用于验证输入的邮箱或手机号
 * 
 */
public class LoginCheckUtils {

	/**
	 * 验证用户名是否为邮箱地址，非真实邮箱
	 * 
	 * @param theuser
	 * */
	public static boolean checkMail(String theuser) {
		boolean ismatch = false;
		String regex = "^[a-z0-9]+([._\\-]*[a-z0-9])*@([a-z0-9]+[-a-z0-9]*[a-z0-9]+.){1,63}[a-z0-9]+$"; // 此表达式只验证邮箱格式
		if (theuser.matches(regex)) {
			ismatch = true;
		} else if (theuser.indexOf('@') < 0) {
			ismatch = false;
		}
		return ismatch;
	}

	/**
	 * 判断手机号是否有效(只判断是否为数字，且长度为11位)
	 * */
	public static boolean checkPhone(String theuser) {
		boolean ismatch = true;
		if (!theuser.matches("\\d*") || theuser.length() != 11) {
			ismatch = false;
		}
		return ismatch;
	}

	/**
	 * 判断密码是否有效(只判断其是否为空或者是否是六位以上)
	 * */
	public static boolean checkPassword(String password) {
		boolean ismatch = true;
		if (password.equals("")) {
			ismatch = false;
		} else if (password.trim().length() < 6) {
			ismatch = false;
		}

		return ismatch;
	}

}
