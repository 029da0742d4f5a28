#!/usr/bin/env bash
# Installs what the build needs, builds the app and runs its Robolectric tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash tools/install.sh
mvn -B test "$@"
