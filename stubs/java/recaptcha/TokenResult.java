/* STAND-IN for the reCAPTCHA token result of Play services (not served): the token. */
package recaptcha;

public final class TokenResult {
    public final String token;

    public TokenResult(String token) {
        this.token = token;
    }
}
