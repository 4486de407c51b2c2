#!/usr/bin/env bash
# Builds the app and runs its Robolectric tests. Installs Debian's aapt and framework res when missing.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -x /usr/bin/aapt ] || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res
fi
mvn -q test "$@"
