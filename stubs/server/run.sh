#!/usr/bin/env bash
# Starts stubs/server, the stand-in for the shop server that can't be had, in the foreground.
# Arguments are passed to java as JVM options, e.g. `bash stubs/server/run.sh -Dport=18091` (or PORT=18091).
set -e
cd "$(dirname "$0")"
GSON="$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar"
[ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.9
rm -rf build
mkdir -p build
javac -encoding UTF-8 -nowarn -d build -cp "$GSON" src/server/*.java
exec java -Dfile.encoding=UTF-8 -cp "build:$GSON" "$@" server.Main
