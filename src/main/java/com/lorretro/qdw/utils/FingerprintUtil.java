/*
 * Checks whether the device can use fingerprint login and runs fingerprint authentication,
 * reporting the outcome through a listener. Both public checks test the same conditions in the
 * same order: hardware present, then a secure lock screen on API 16 and up, then enrolled
 * fingerprints. During authentication the support-library callbacks are forwarded one to one to
 * the listener. The scan's cancellation signal is kept in a static field so cancel can stop it
 * later from anywhere.
 */
package com.lorretro.qdw.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.lorretro.qdw.BaseApplication;

/**
 * 类描述：指纹识别
 */
public class FingerprintUtil {
	/**
	 * Replaced by every call that reaches authenticate, so cancel only reaches the most recent
	 * scan; it stays null until the first scan starts.
	 */
	public static CancellationSignal cancellationSignal;

	/**
	 * 方法说明： 判断此用户设备是否可以使用指纹功能：
		一、	判断此用户设备是否支持指纹功能;
		二、	判断此用户设备是否有锁屏设备;
		三、	判断此用户设备中指纹库内是否有指纹
	 * 返回类型：boolean
	 */
	public static boolean isUserFingerPrint() {
		// Returns true only when all three conditions hold; any failed check leaves isSet false.
		boolean isSet = false;
		FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(BaseApplication.getInstance().getApplicationContext());
		//1) 是否支持指纹识别
		if (fingerprintManager.isHardwareDetected()) {
			 KeyguardManager keyguardManager = (KeyguardManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
			// The empty branch means an insecure lock screen on API 16 and up yields false. Below
			// API 16 the lock-screen check is skipped and only enrolment decides.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !keyguardManager.isKeyguardSecure()){
			}else{
				//2) 指纹库是否有数据
				if (fingerprintManager.hasEnrolledFingerprints()) {
					isSet = true;
				}
			}
		}
		return isSet;
	}
	
	/**
	 * 方法说明：
		判断用户是否支持指纹识别;
		判断用户是否设置了锁屏;
		用户是否录过指纹;
		打开指纹扫描器，并通过回调返回验证结果
	 * 返回类型：void
	 */
	public static void callFingerPrint(final OnCallBackListenr listener) {
		// Exactly one of onSupportFailed, onInsecurity, onEnrollFailed or onAuthenticationStart is
		// called first, in the same check order as isUserFingerPrint. Only the last path starts a
		// scan whose later results arrive through the callbacks. A null listener is allowed and
		// just receives nothing.
		FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(BaseApplication.getInstance().getApplicationContext());
		//判断用户是否支持指纹识别
		if (fingerprintManager.isHardwareDetected()) {
			//判断用户是否设置了锁屏
			KeyguardManager keyguardManager = (KeyguardManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !keyguardManager.isKeyguardSecure()) {
				if (listener != null) {
					listener.onInsecurity();
				}
			} else {
				//判断用户是否录过指纹
				if (!fingerprintManager.hasEnrolledFingerprints()) {
					if (listener != null) {
						listener.onEnrollFailed();
					}
				} else { 
					if (listener != null) {
						listener.onAuthenticationStart();
					}
					
					// Created before authenticate so that cancel, called from elsewhere, can stop
					// this particular scan.
					cancellationSignal = new CancellationSignal();
					// No crypto object is passed and flags are 0, so success is not bound to any
					// key. A null handler leaves the framework to deliver callbacks on its default
					// looper.
					fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
									// 错误回调
									@Override
									public void onAuthenticationError(int errMsgId, CharSequence errString) {
										if (listener != null) {
											listener.onAuthenticationError(errMsgId, errString);
											
										}
									}

									// 认证成功回调
									@Override
									public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
										if (listener != null) {
											listener.onAuthenticationSucceeded(result);
										}
									}

									// 帮助信息回调
									@Override
									public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
										if (listener != null) {
											listener.onAuthenticationHelp(helpMsgId, helpString);
										}
									}

									// 验证失败回调
									@Override
									public void onAuthenticationFailed() {
										if (listener != null) {
											listener.onAuthenticationFailed();
										}

									}
					}, null);
				}
			}
		} else {
			if (listener != null) {
				listener.onSupportFailed();
			}
		}
	}

	/**
	 * Does nothing before the first scan. The field is not cleared afterwards, so a later call
	 * targets the same, already cancelled signal.
	 */
	public static void cancel() {
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
		}
	}

	/**
	 * Callbacks for the pre-checks and for scan events; implementers must handle all eight, since
	 * callFingerPrint may call any of them.
	 */
	public interface OnCallBackListenr {
		void onInsecurity();// 未设置锁屏

		void onEnrollFailed();// 未录入指纹

		void onAuthenticationStart();// 开始验证指纹

		void onAuthenticationError(int errMsgId, CharSequence errString);// 用户在验证指纹时取消验证或者失败次数过多被锁定其他问题
															

		void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);// 指纹验证成功

		void onAuthenticationHelp(int helpMsgId, CharSequence helpString);// 异常帮助信息

		void onAuthenticationFailed();// 不是录入的指纹

		void onSupportFailed();// 设备不支持指纹
	}
}
