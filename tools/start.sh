#!/usr/bin/env bash
# Starts the app under Robolectric (the host here) and prints what it did.
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/install.sh
mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
