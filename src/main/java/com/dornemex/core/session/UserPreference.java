package com.dornemex.core.session;

/**
 * Key-value storage for preferences; each getter takes a default that is returned when the key was
 * never persisted.
 */
public interface UserPreference {

    void persist(String key, long value);

    void persist(String key, String value);

    void persist(String key, boolean value);

    /**
     * Returns the previously persisted value or defaultValue is not found
     *
     * @param key key to locate persisted preference
     * @param defaultValue if no previous preference is found
     *
     * @return the persisted value for the key or the defaultValue if no preference is found.
     */
    String getPersistedString(String key, String defaultValue);

    /**
     * Returns the previously persisted value or defaultValue is not found
     *
     * @param key key to locate persisted preference
     * @param defaultValue if no previous preference is found
     *
     * @return the persisted value for the key or the defaultValue if no preference is found.
     */
    boolean getPersistedBoolean(String key, boolean defaultValue);

    /**
     * Returns the previously persisted value or defaultValue is not found
     *
     * @param key key to locate persisted preference
     * @param defaultValue if no previous preference is found
     *
     * @return the persisted value for the key or the defaultValue if no preference is found.
     */
    long getPersistedLong(String key, long defaultValue);

    /**
     * Clears all the persisted preferences.
     */
    void clear();
}
