/* STAND-IN for Play services' task success listener (Play services are not served). */
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
