/*
 * Server message whose data is left untyped, as a plain Object.
 */
package app.update;

import app.net.BaseResponse;

public class DataResponse extends BaseResponse<Object> {
}
