#!/usr/bin/env bash
# Starts the cache databases the provider tests write to, on loopback: PostgreSQL on port 54329
# (user postgres, no password) and MariaDB on port 33069 (no grant checks). "stop" stops them.
set -euo pipefail
DIR=/tmp/cache-databases
if [ "${1:-start}" = "stop" ]; then
    [ -f "$DIR/pg/postmaster.pid" ] && runuser -u postgres -- /usr/lib/postgresql/*/bin/pg_ctl -D "$DIR/pg" stop -m fast >/dev/null || true
    [ -f "$DIR/mariadb/server.pid" ] && kill "$(cat "$DIR/mariadb/server.pid")" 2>/dev/null || true
    exit 0
fi
mkdir -p "$DIR" && chmod 755 "$DIR"
if ! runuser -u postgres -- /usr/lib/postgresql/*/bin/pg_ctl -D "$DIR/pg" status >/dev/null 2>&1; then
    rm -rf "$DIR/pg" && install -d -o postgres "$DIR/pg"
    runuser -u postgres -- /usr/lib/postgresql/*/bin/initdb -D "$DIR/pg" -A trust -U postgres >/dev/null
    runuser -u postgres -- /usr/lib/postgresql/*/bin/pg_ctl -D "$DIR/pg" -l "$DIR/pg/server.log" -w \
        -o "-c listen_addresses=127.0.0.1 -p 54329 -k $DIR/pg" start >/dev/null
fi
if ! [ -f "$DIR/mariadb/server.pid" ] || ! kill -0 "$(cat "$DIR/mariadb/server.pid")" 2>/dev/null; then
    rm -rf "$DIR/mariadb" && install -d -o mysql "$DIR/mariadb"
    mariadb-install-db --user=mysql --datadir="$DIR/mariadb" >/dev/null
    mariadbd --user=mysql --datadir="$DIR/mariadb" --port=33069 --bind-address=127.0.0.1 --socket="$DIR/mariadb/server.sock" \
        --skip-grant-tables --pid-file="$DIR/mariadb/server.pid" >"$DIR/mariadb/server.log" 2>&1 &
    for i in $(seq 1 60); do
        [ -S "$DIR/mariadb/server.sock" ] && break
        sleep 1
    done
fi
