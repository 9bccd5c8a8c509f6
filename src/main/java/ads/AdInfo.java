/*
 * Holds the two results of a loaded ad request, both fixed when it is constructed.
 */
package ads;

// What an ad request loaded: its URL and the ad it served.
public class AdInfo {
    public final String url;
    public final String content;

    public AdInfo(String url, String content) {
        this.url = url;
        this.content = content;
    }
}
