#!/usr/bin/env bash
# The start: the stand-in server and the app from its launcher under Robolectric (or with a deep link:
# build/start.sh http://app.example/c/CODE); prints the screen reached (activity and visible texts).
cd "$(dirname "$0")/.." && mvn -o -q -Dkotlin.compiler.daemon=false test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.link="${1:-}"
