#!/usr/bin/env bash
# Starts the app under Robolectric with the stub server: bash start.sh [activity class, e.g. .ui.activity.SettingActivity]
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dapp.activity="${1:-}"
