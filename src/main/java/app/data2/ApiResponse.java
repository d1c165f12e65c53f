/*
 * Mutable holder for a service reply: a success flag, a message and an untyped data payload, set
 * through public fields or setters.
 */
package app.data2;

public final class ApiResponse {
  public String message;
  public Object data;
  public boolean success;

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setData(Object data) {
    this.data = data;
  }
}
