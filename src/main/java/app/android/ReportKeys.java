package app.android;

public class ReportKeys {

    /**
     * 接口是否犯错
     */
    public static final String REPORT_ERROR_KEY = Lookup.StringDecoder.decode(new byte[]{}, "");
}
