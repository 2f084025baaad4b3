// Stand-in for Appboy's IInAppMessage (com.appboy:android-sdk-ui, not served by any registry here): the in-app message type the screens decide on; no message ever arrives without a Braze server.
package com.appboy.models;

public interface IInAppMessage {
}
