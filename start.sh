#!/usr/bin/env bash
# Builds the app and starts it under Robolectric against the backend stand-in: prints the
# launcher screen's text and, where native graphics load (x86_64), saves target/screenshot.png.
cd "$(dirname "$0")"
mode=LEGACY
[ "$(uname -m)" = x86_64 ] && mode=NATIVE
exec mvn -q test -Dtest=StartApp -Drobolectric.graphicsMode=$mode "$@"
