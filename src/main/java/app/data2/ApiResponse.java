package app.data2;

public final class ApiResponse {
  public String text;
  public Object value;
  public boolean flag;
}
