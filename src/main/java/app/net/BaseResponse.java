package app.net;

/** The same message as app.model.BaseResponse, under the name the app.update classes use. */
public class BaseResponse<T> extends app.model.BaseResponse<T> {
}
