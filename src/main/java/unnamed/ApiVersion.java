package unnamed;

/**
 * Version of a backend API. Requests of v2 and later name their version in the header
 * "Accept-Version"; v1 requests send no version header.
 */
public enum ApiVersion {
    v1, v2, v3, v4;

    private static final String HEADER_KEY = "Accept-Version";

    public String getHeaderKey() {
        return HEADER_KEY;
    }

    public String getHeaderValue() {
        // The value is the constant's name, e.g. v2 sends "Accept-Version: v2"; renaming a
        // constant changes what is sent.
        return name();
    }
}
