#!/usr/bin/env bash
# Installs what the build needs besides Maven and the JDK: Debian's aapt and framework-res.apk (R and the packaged
# resources), and gcc (the hb-jni stand-in).
set -e
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v gcc >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res gcc >/dev/null
fi
