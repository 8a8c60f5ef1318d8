/*
 * STAND-IN for the reCAPTCHA client of Play services (not served). There is no challenge: a
 * verification for a site key succeeds, on the main thread, with a fresh token
 * "<site key>.<random id>" (the stand-in server's login checks the site key part); an empty site
 * key fails.
 */
package recaptcha;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import tasks.FailureListener;
import tasks.SuccessListener;

import verification.VerificationResult;

public final class RecaptchaClient {
    private RecaptchaClient() {
    }

    public static Task verifyWithRecaptcha(String siteKey) {
        final Task task = new Task();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (siteKey == null || siteKey.isEmpty()) {
                if (task.failure != null) task.failure.onFailure(new IllegalArgumentException("Missing site key"));
            } else if (task.success != null) {
                String token = siteKey + "." + UUID.randomUUID();
                task.success.onSuccess(new RecaptchaResponse(new VerificationResult(new TokenResult(token))));
            }
        });
        return task;
    }

    /** The pending verification: one success and one failure listener. */
    public static final class Task {
        SuccessListener success;
        FailureListener failure;

        /**
         * Keeps only the latest listener, and one added after the posted check runs is never
         * called; a Play services Task keeps all listeners and still calls late ones.
         */
        public Task addOnSuccessListener(SuccessListener listener) {
            success = listener;
            return this;
        }

        public Task addOnFailureListener(FailureListener listener) {
            failure = listener;
            return this;
        }
    }
}
