#!/usr/bin/env bash
# README's start command: builds the app, then launches it as its host does (Robolectric), against
# stubs/server, which the launcher starts. Prints what each screen shows; PNGs land in target/screens/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dsurefire.useFile=false -DtrimStackTrace=false 2>&1 | grep -v 'Invalid ID 0x00000000'
