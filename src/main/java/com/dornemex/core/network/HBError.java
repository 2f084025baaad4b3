/*
 * Collects failures from Volley requests, Firebase calls, request validation and plain throwables
 * into one throwable that callers can inspect the same way. The Volley factory methods copy the
 * HTTP status and the response body text. setMessage then parses that body into an ErrorResponse
 * and a Response, and getMessage, getErrorMessage, getResponseCode and getResponseMessage prefer
 * these over the raw text. The login and logout checks read the stored request, so they need a
 * constructor that sets it. toThrowable turns the wrapper back into the most specific underlying
 * throwable.
 */
package com.dornemex.core.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.firebase.client.FirebaseError;
import com.dornemex.core.data.model.ErrorResponse;
import com.dornemex.core.data.model.Response;
import com.dornemex.core.google.guava.compact.base.MoreObjects;
import com.dornemex.core.google.guava.compact.base.Optional;
import com.dornemex.core.google.guava.compact.base.Strings;
import com.dornemex.core.network.request.HBRequest;
import com.dornemex.core.network.request.HBRequestAPI;
import com.dornemex.core.network.request.LoginRequest;
import com.dornemex.core.network.request.validator.ValidatorDTO;
import com.dornemex.core.utils.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HBError extends Throwable {

  public static final int ERROR_CODE_NOT_FOUND = 404;
  public static final int ERROR_CODE_OTP_REQUIRED = 475;
  public static final int ERROR_CODE_POSTAL_CODE_NOT_SERVED = 403;
  /**
   * Kept apart from Throwable's own cause; toThrowable consults getCause, not this field.
   */
  Throwable cause;
  transient JSONObject json;
  private int statusCode;
  private String rawMessage;
  private ErrorResponse errorResponse;
  private Response response;
  @NonNull
  private transient HBRequest hbRequest;
  @Nullable
  private VolleyError volleyError;
  private transient FirebaseError firebaseError;

  /**
   * Leaves status at 0 and the parsed models null, so getType is UNKNOWN and getMessage returns
   * this text as given.
   */
  public HBError(String rawMessage) {
    this.rawMessage = rawMessage;
  }

  public HBError(@NonNull HBRequest hbRequest, @NonNull String rawMessage) {
    this.hbRequest = hbRequest;
    this.rawMessage = rawMessage;
  }

  public HBError(@NonNull HBRequest hbRequest, JSONObject json, Throwable cause) {
    this.hbRequest = hbRequest;
    this.json = json;
    this.cause = cause;
  }

  public HBError(@NonNull String rawMessage, @NonNull HBRequest hbRequest, Throwable cause) {
    this.rawMessage = rawMessage;
    this.hbRequest = hbRequest;
    this.cause = cause;
  }

  public HBError(FirebaseError firebaseError) {
    this.firebaseError = firebaseError;
  }

  /**
   * Only constructor that hands the cause to Throwable, so it is the only one whose getCause
   * returns it.
   */
  public HBError(Throwable cause) {
    super(cause);
    this.cause = cause;
  }

  public static HBError toHBError(@NonNull String rawMessage) {
    return new HBError(rawMessage);
  }

  public static HBError toHBError(@NonNull FirebaseError firebaseError) {
    return new HBError(firebaseError);
  }

  public static HBError toHBError(@NonNull HBRequest request, @NonNull VolleyError error) {
    // The body is read twice: as the constructor message and again in setMessage, which also
    // parses it into the error and response models that getMessage prefers.
    HBError hbError = new HBError(request, extractResponseData(error));
    hbError.setVolleyError(error);
    // With no network response, such as a timeout, the status stays 0 and getType gives UNKNOWN.
    hbError.setStatusCode(extractStatusCode(error));
    hbError.setMessage(extractResponseData(error));

    return hbError;
  }

  public static HBError toHBError(@NonNull HBRequest request, @NonNull Type type, @NonNull String message) {
    HBError hbError = new HBError(request, message);
    hbError.setStatusCode(type.getStatusCode());
    hbError.setMessage(message);

    return hbError;
  }

  public static HBError toHBError(@NonNull VolleyError error) {
    HBError hbError = new HBError(extractResponseData(error));
    hbError.setVolleyError(error);
    hbError.setStatusCode(extractStatusCode(error));
    hbError.setMessage(extractResponseData(error));

    return hbError;
  }

  public static HBError toHBError(HBRequest request, ValidatorDTO validatorDTO) {
    return new HBError(request, validatorDTO.getMessage());
  }

  public static HBError toHBError(JSONObject json, JSONException e) {
    // Resolves to the (HBRequest, String) constructor, leaving both request and message null.
    return new HBError(null, null);
  }

  public static HBError toHBError(JSONArray jsonArray, JSONException e) {
    return new HBError(null, null);
  }

  public static HBError toHBError(Throwable cause) {
    return new HBError(cause);
  }

  public static int extractStatusCode(VolleyError error) {
    if (error.networkResponse != null) {
      return error.networkResponse.statusCode;
    }

    // default status code
    return 0;
  }

  public static String extractResponseData(VolleyError error) {
    if (error.networkResponse != null) {
      // Decodes the body bytes with the platform default charset; with no response the message
      // becomes an empty string.
      return new String(error.networkResponse.data);
    }

    return "";
  }

  public HBRequest getHbRequest() {
    return hbRequest;
  }

  public void setHbRequest(HBRequest hbRequest) {
    this.hbRequest = hbRequest;
  }

  @Nullable
  public VolleyError getVolleyError() {
    return volleyError;
  }

  public void setVolleyError(VolleyError error) {
    volleyError = error;
  }

  public FirebaseError getFirebaseError() {
    return firebaseError;
  }

  /**
   * Reads the status straight from the Volley response, so an error built from a Type has a
   * statusCode but no error code here.
   */
  public Optional<Integer> getErrorCode() {
    VolleyError volleyError = getVolleyError();
    if (volleyError != null && volleyError.networkResponse != null) {
      return Optional.of(volleyError.networkResponse.statusCode);
    }
    return Optional.absent();
  }

  public boolean isNotFoundErrorCode() {
    Optional<Integer> errorCode = getErrorCode();
    // True for 404 and also for 403.
    return errorCode.isPresent() && (errorCode.get() == ERROR_CODE_NOT_FOUND || errorCode.get() == ERROR_CODE_POSTAL_CODE_NOT_SERVED);
  }

  public Type getType() {
    // For example 401 maps to UNAUTHORIZED_ACCESS, while 475 matches no constant and maps to
    // UNKNOWN.
    return Type.fromStatusCode(statusCode);
  }

  public int getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  @Override
  public String getMessage() {
    // Priority is a non-empty ErrorResponse error, then a non-blank status message from a Response
    // that is not ok, then the raw text; a whitespace-only status message such as "  " falls
    // through to the raw text.
    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getError())) {
      return errorResponse.getError();
    } else if (response != null && !response.isOk() && response.getStatus() != null) {
      String statusMessage = response.getStatus().getMessage();
      if (!TextUtils.isEmpty(statusMessage) && TextUtils.getTrimmedLength(statusMessage) > 0) {
        return statusMessage;
      }
    }
    return rawMessage;
  }

  public String getRawMessage() {
    return rawMessage;
  }

  public void setMessage(String rawMessage) {
    this.rawMessage = rawMessage;

    // Both models are parsed from the same text, and each accessor checks them for null before
    // reading them.
    errorResponse = JsonUtils.getInstance().fromJson(rawMessage, ErrorResponse.class);
    response = JsonUtils.getInstance().fromJson(rawMessage, Response.class);
  }

  public boolean isRefreshTokenError() {
    if (hbRequest.getApi() == HBRequestAPI.LOGIN) {
      // Assumes every request whose API is LOGIN is a LoginRequest; the cast throws otherwise.
      LoginRequest loginRequest = (LoginRequest) hbRequest;
      return loginRequest.getGrantType() == LoginRequest.GrantType.REFRESH_TOKEN;
    }

    return false;
  }

  public boolean isLoginWithUsernameAndPasswordError() {
    if (hbRequest.getApi() == HBRequestAPI.LOGIN) {
      LoginRequest loginRequest = (LoginRequest) hbRequest;
      return loginRequest.getGrantType() == LoginRequest.GrantType.PASSWORD;
    }

    return false;
  }

  public boolean isSocialLoginAuthError() {
    if (hbRequest.getApi() == HBRequestAPI.LOGIN) {
      LoginRequest loginRequest = (LoginRequest) hbRequest;
      return loginRequest.getGrantType() == LoginRequest.GrantType.ASSERTION;
    }

    return false;
  }

  public boolean isLogoutError() {
    return hbRequest.getApi() == HBRequestAPI.LOGOUT;
  }

  public String getErrorMessage() {
    if (errorResponse != null) {
      return errorResponse.getError();
    }

    return null;
  }

  public Response getResponse() {
    return response;
  }

  public String getResponseCode() {
    if (response != null && response.getStatus() != null) {
      return response.getStatus().getCode();
    } else {
      // With no parsed status, falls back to the HTTP status as text, for example "404", or "0"
      // when none was set.
      return String.valueOf(statusCode);
    }
  }

  public String getResponseMessage() {
    if (response != null && response.getStatus() != null) {
      return response.getStatus().getMessage();
    } else {
      return "";
    }
  }

  public Throwable toThrowable() {
    // Order matters: the Volley error comes first, then the Firebase exception, then the parsed
    // error text, then the inherited cause if there is no message, and finally a new Throwable
    // wrapping getMessage.
    if (getVolleyError() != null) {
      return getVolleyError();
    } else if (getFirebaseError() != null) {
      return getFirebaseError().toException();
    } else if (!Strings.isNullOrEmpty(getErrorMessage())) {
      return new Throwable(getErrorMessage());
    } else if (getMessage() == null && getCause() != null) {
      return getCause();
    } else {
      return new Throwable(getMessage());
    }
  }

  @Override
  public String toString() {
    // Prints rawMessage, not the parsed text that getMessage returns.
    return MoreObjects.toStringHelper(this.getClass())
        .add("status_code", statusCode)
        .add("message", rawMessage)
        .add("request", hbRequest)
        .add("volleyError", volleyError)
        .toString();
  }

  /**
   * Constants from 400 up carry the HTTP status they are named after; getType maps statusCode onto
   * them.
   */
  public enum Type {
    UNKNOWN(0),
    NOT_LOGGED_IN(1),
    EXPIRED_SESSION(2),
    MISSING_PARAMS(400),
    UNAUTHORIZED_ACCESS(401),
    FORBIDDEN(403),
    NOT_FOUND(404),
    INTERNAL_SERVER_ERROR(500);

    private int statusCode;

    Type(int statusCode) {
      this.statusCode = statusCode;
    }

    public static Type fromStatusCode(int statusCode) {
      // Linear scan returning the first constant with an equal code; a code matching none yields
      // UNKNOWN.
      for (Type type : Type.values()) {
        if (type.getStatusCode() == statusCode) {
          return type;
        }
      }

      return UNKNOWN;
    }

    public int getStatusCode() {
      return statusCode;
    }
  }
}
