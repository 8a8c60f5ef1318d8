/* STAND-IN for the reCAPTCHA verification result of Play services (not served). */
package verification;

import recaptcha.TokenResult;

public final class VerificationResult {
    public final TokenResult tokenResult;

    public VerificationResult(TokenResult tokenResult) {
        this.tokenResult = tokenResult;
    }
}
