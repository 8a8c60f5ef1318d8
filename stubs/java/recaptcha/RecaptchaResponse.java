/* STAND-IN for the reCAPTCHA response of Play services (not served): what a success delivers. */
package recaptcha;

import verification.VerificationResult;

public final class RecaptchaResponse {
    public final VerificationResult result;

    public RecaptchaResponse(VerificationResult result) {
        this.result = result;
    }
}
