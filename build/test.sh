#!/usr/bin/env bash
# The test command: starts the server stand-in, runs the build and its tests, stops the server.
cd "$(dirname "$0")/.."
bash stubs/server/run.sh start || exit 1
mvn -B test "$@"
rc=$?
bash stubs/server/run.sh stop
exit $rc
