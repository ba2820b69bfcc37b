/*
 * Checks whether the device can use fingerprint authentication and runs a fingerprint scan tied to
 * an AES key in the Android keystore. supportFingerprint is static and shows a toast for the first
 * check that fails. initKey generates a CBC/PKCS7 AES key under a fixed alias that needs user
 * authentication. It then hands the loaded keystore to initCipher, which builds an encrypt cipher
 * and passes it to showFingerPrintDialog as the CryptoObject for authenticate. MyCallBack only
 * logs the outcome, and the CancellationSignal of the latest scan is stored so cancel() can stop
 * it.
 */
package com.belvira.tools;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerprintUtil {
	private final static String DEFAULT_KEY_NAME = "default_key";

	private CancellationSignal mCancellationSignal;

	/**
	 * Android6.0开始才提供指纹相关接口
	 *
	 * @param context
	 *            上下文
	 * @return true 支持指纹
	 */
	public static boolean supportFingerprint(Context context) {
		// The keystore and KeyguardManager APIs used below need API 23, so older systems are
		// rejected before they are touched.
		if (Build.VERSION.SDK_INT < 23) {
			Toast.makeText(context, "您的系统版本过低，不支持指纹功能", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
			FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat.from(context);

			if (!fingerprintManagerCompat.isHardwareDetected()) {
				Toast.makeText(context, "您的系统版本过低，不支持指纹功能", Toast.LENGTH_SHORT).show();
				return false;
			} else if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
				Toast.makeText(context, "您的手机不支持指纹功能", Toast.LENGTH_SHORT).show();
				return false;
			} else if (!fingerprintManagerCompat.hasEnrolledFingerprints()) {
				Toast.makeText(context, "您至少需要在系统设置中添加一个指纹", Toast.LENGTH_SHORT).show();
				return false;
			}
			// Reached only when hardware is detected, the lock screen is secure (or the manager is
			// null) and at least one fingerprint is enrolled.
			return true;
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public void initKey(Context context) {
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// load(null) initialises the AndroidKeyStore instance; getKey in initCipher relies on
			// it being loaded already.
			keyStore.load(null);
			KeyGenerator keyGenerator = KeyGenerator.getInstance(
					KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			// Because authentication is required, the key is only usable after the user
			// authenticates, which is why the cipher goes to the scan as a CryptoObject.
			keyGenerator.init(new KeyGenParameterSpec.Builder(
					DEFAULT_KEY_NAME,
					KeyProperties.PURPOSE_ENCRYPT |
							KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(
							KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());
			keyGenerator.generateKey();

			initCipher(context, keyStore);
		} catch (Exception e) {
			// Any keystore or generator failure leaves initKey as an unchecked exception, so
			// callers should check supportFingerprint first.
			throw new RuntimeException(e);
		}

	}

	@TargetApi(Build.VERSION_CODES.M)
	private void initCipher(Context context, KeyStore keyStore) {
		try {
			// Keystore keys have no password, so null is passed.
			SecretKey key = (SecretKey) keyStore.getKey(DEFAULT_KEY_NAME, null);
			// The transformation has to match the block mode and padding set at key generation, or
			// cipher.init fails.
			Cipher cipher = Cipher.getInstance(
					KeyProperties.KEY_ALGORITHM_AES + "/"
							+ KeyProperties.BLOCK_MODE_CBC + "/"
							+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			showFingerPrintDialog(context, cipher);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	private void showFingerPrintDialog(Context context, Cipher cipher) {
		FingerprintManagerCompat fingerprintManagerCompat = FingerprintManagerCompat
				.from(context);
		// The CancellationSignal is kept so that cancel() can stop the scan once started.
		mCancellationSignal = new CancellationSignal();
		fingerprintManagerCompat.authenticate(
				new FingerprintManagerCompat.CryptoObject(cipher), 0,
				mCancellationSignal, new MyCallBack(), null);
	}

	/**
	 * Stops a running fingerprint scan; call when the screen that started it is destroyed.
	 */
	public void cancel() {
		if (mCancellationSignal != null) {
			mCancellationSignal.cancel();
			// Clearing the field makes a second cancel() a no-op.
			mCancellationSignal = null;
		}
	}

	public class MyCallBack extends
			FingerprintManagerCompat.AuthenticationCallback {

		@Override
		public void onAuthenticationError(int errMsgId, CharSequence errString) {
			Log.e("TAG", "errMsgId=" + errMsgId);
			if (errMsgId == 7) {
				Log.e("TAG", errString + "");
			}
		}

		@Override
		public void onAuthenticationFailed() {
			Log.e("TAG", "onAuthenticationFailed");
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
			Log.e("TAG", "helpString=" + helpString);
		}

		@Override
		public void onAuthenticationSucceeded(
				FingerprintManagerCompat.AuthenticationResult result) {
			Log.e("TAG", "onAuthenticationSucceeded=" + result.toString());
		}
	}

}
