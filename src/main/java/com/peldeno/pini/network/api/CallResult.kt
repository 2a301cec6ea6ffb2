package com.peldeno.pini.network.api;

import java.util.Objects;

/**
 * A wrapper for async call results.
 *
 */
public abstract class CallResult<T> {
  /**
   * The private constructor limits subclasses to the nested types.
   */
  private CallResult() {
  }

  /**
   * Loading carries no data and does not override equals, so instances compare by identity.
   */
  public static final class Loading<T> extends CallResult<T> {
  }

  /* (non-javadoc)
           * An error response, or a failure other than an I/O error.
          */
  public static final class Failure extends CallResult {
    private final Integer statusCode;
    private final String errorMessage;

    public Failure(Integer statusCode, String errorMessage) {
      super();
      this.statusCode = statusCode;
      this.errorMessage = errorMessage;
    }

    public final String getErrorMessage() {
      return this.errorMessage;
    }

    /* (non-javadoc)
             * The status code with which the server responded (if any).
            */
    public final Integer getStatusCode() {
      return this.statusCode;
    }

    /**
     * Two failures are equal when both code and message match, with nulls matching nulls.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Failure)) {
        return false;
      }
      Failure other = (Failure) o;
      if (!Objects.equals(statusCode, other.statusCode)) {
        return false;
      }
      if (!Objects.equals(errorMessage, other.errorMessage)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // For example, code 404 with a null message gives 404 * 31 = 12524.
      int result = (statusCode == null ? 0 : statusCode.hashCode()) * 31;
      return result + (errorMessage != null ? errorMessage.hashCode() : 0);
    }

    @Override
    public String toString() {
      return "Failure(statusCode=" + statusCode + ", errorMessage=" + errorMessage + ")";
    }
  }

  public static final class Success<T> extends CallResult<T> {
    private final T data;

    public Success(T data) {
      super();
      this.data = data;
    }

    public final T getData() {
      return this.data;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof Success)) {
        return false;
      }
      Success other = (Success) o;
      if (!Objects.equals(data, other.data)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // A null payload hashes to 0, consistent with two null payloads being equal.
      return data == null ? 0 : data.hashCode();
    }

    @Override
    public String toString() {
      return "Success(data=" + data + ")";
    }
  }

  /* (non-javadoc)
      * The call failed with an I/O error.
     */
  public static final class Empty extends CallResult {
    /**
     * This is a single shared instance, because the private constructor keeps other classes from
     * creating more.
     */
    public static final Empty instance;

    static {
      Empty empty = new Empty();
      instance = empty;
    }

    private Empty() {
      super();
    }
  }
}
