#!/usr/bin/env bash
# Builds and runs the backend stand-in (HTTP 80, HTTPS 443): run.sh start|stop|status.
# start compiles src/ (classes under /tmp), makes server.p12 (password changeit; its certificate names every host of the
# hosts file) when missing or older than hosts, starts the server in the background and waits until it answers.
set -u
cd "$(dirname "$0")"
here=$(pwd)
work=${TMPDIR:-/tmp}/stub-server-$(echo "$here" | cksum | cut -d' ' -f1)
gson=${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.15.0/gson-2.15.0.jar}
pidfile=server.pid

running() { [ -f $pidfile ] && kill -0 "$(cat $pidfile)" 2>/dev/null; }

keystore() {
  [ -f server.p12 ] && [ server.p12 -nt hosts ] && return 0
  local san
  san=$(grep -v '^#' hosts | tr -s ' \t' '\n' | grep -v '^127\.' | grep -v '^$' | sort -u | sed 's/^/dns:/' | paste -sd, -)
  rm -f server.p12
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub server" -ext "SAN=$san,ip:127.0.0.1" \
    -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1 || { echo "keytool failed" >&2; return 1; }
}

start() {
  if running; then echo "server already running (pid $(cat $pidfile))"; return 0; fi
  [ -f "$gson" ] || mvn -q -B dependency:get -Dartifact=com.google.code.gson:gson:2.15.0 >&2
  [ -f "$gson" ] || { echo "gson not found: $gson" >&2; return 1; }
  mkdir -p "$work/classes"
  javac -nowarn -encoding UTF-8 -cp "$gson" -d "$work/classes" src/*.java || return 1
  keystore || return 1
  nohup java -cp "$work/classes:$gson" Server "$here" > "$work/server.log" 2>&1 &
  echo $! > $pidfile
  for _ in $(seq 1 100); do
    if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
      echo "server started (pid $(cat $pidfile), log $work/server.log)"; return 0
    fi
    running || break
    sleep 0.2
  done
  echo "server did not start:" >&2; cat "$work/server.log" >&2; return 1
}

stop() {
  if running; then
    kill "$(cat $pidfile)"
    for _ in $(seq 1 50); do running || break; sleep 0.1; done
    echo "server stopped"
  fi
  rm -f $pidfile
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  status) if running; then echo "running (pid $(cat $pidfile))"; else echo "stopped"; exit 1; fi ;;
  *) echo "usage: $0 start|stop|status" >&2; exit 2 ;;
esac
