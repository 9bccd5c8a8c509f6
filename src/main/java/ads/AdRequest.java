/*
 * A started ad request that its owner can stop with cancel.
 */
package ads;

public interface AdRequest {

    void cancel();
}
