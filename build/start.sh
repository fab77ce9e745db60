#!/usr/bin/env bash
# The start command: starts the server stand-in, launches the app's launcher activity under Robolectric
# (the class AppStart does the host's part), prints the screen's texts, saves target/start.png, stops the server.
cd "$(dirname "$0")/.."
bash stubs/server/run.sh start || exit 1
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@"
rc=$?
bash stubs/server/run.sh stop
exit $rc
