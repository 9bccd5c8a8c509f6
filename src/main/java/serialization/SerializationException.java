package serialization;

public final class SerializationException extends JsonRuntimeException {
    private static final long serialVersionUID = 1L;
    public SerializationException(String msg) {
        super(msg);
    }
    public SerializationException(String msg, Throwable cause) {
        super(msg, cause);
    }
    public SerializationException(Throwable cause) {
        super(cause);
    }
}
