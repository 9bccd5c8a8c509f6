package analytics2;

/** The network and device helpers (eltaRix.NetworkUtil) under the name the backends use. */
public class DeviceInfo extends eltaRix.NetworkUtil {
}
