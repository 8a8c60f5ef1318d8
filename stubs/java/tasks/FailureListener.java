/* STAND-IN for Play services' task failure listener (Play services are not served). */
package tasks;

public interface FailureListener {
    void onFailure(Exception exception);
}
