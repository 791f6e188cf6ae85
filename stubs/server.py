#!/usr/bin/env python3
"""Stand-in for the app's servers: the REST API, the GPS tracking server and the icon host.

Usage: server.py PORT [DATA_FILE]. Listens on 127.0.0.1:PORT and serves what the data file
(default: data.json beside this file) and the position reports give it:
  GET  api/v1/tvs, api/v1/locations, gps/api/devices   the lists in the data file
  POST gps/api/session (form email, password)          200 with a session cookie, else 401
  GET  gps/api/socket (WebSocket, needs the cookie)     {"positions": [...]} on open, then each report
  POST gps/api/positions (JSON position)                stored as its device's latest and pushed
  GET  icons/NAME                                       the files in icons/ beside this file
"""
import base64, hashlib, json, os, secrets, struct, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, 'data.json')))
sessions, sockets, latest, lock = set(), [], {}, threading.Lock()


def now():
    return time.strftime('%Y-%m-%dT%H:%M:%S.000+0000', time.gmtime())


def frame(text):
    data = text.encode()
    n = len(data)
    head = struct.pack('!BB', 0x81, n) if n < 126 else struct.pack('!BBH', 0x81, 126, n) if n < 65536 \
        else struct.pack('!BBQ', 0x81, 127, n)
    return head + data


def stamped(position):
    return dict(position, deviceTime=position.get('deviceTime') or now())


def report(position):
    position = stamped(position)
    message = frame(json.dumps({'positions': [position]}))
    with lock:
        latest[position['deviceId']] = position
        for sock in list(sockets):
            try:
                sock.sendall(message)
            except OSError:
                sockets.remove(sock)


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def reply(self, code, body=b'', kind='application/json', headers=()):
        self.send_response(code)
        for header in headers:
            self.send_header(*header)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = self.path.split('?')[0].lstrip('/')
        lists = {'api/v1/tvs': 'tvs', 'api/v1/locations': 'locations', 'gps/api/devices': 'devices'}
        if path in lists:
            self.reply(200, json.dumps(DATA[lists[path]]).encode())
        elif path == 'gps/api/socket':
            self.socket()
        elif path.startswith('icons/') and os.path.isfile(os.path.join(HERE, path)) and '..' not in path:
            self.reply(200, open(os.path.join(HERE, path), 'rb').read(), 'image/png')
        else:
            self.reply(404)

    def do_POST(self):
        path = self.path.split('?')[0].lstrip('/')
        body = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode()
        if path == 'gps/api/session':
            form = {k: v[0] for k, v in parse_qs(body).items()}
            if any(form.get('email') == u['email'] and form.get('password') == u['password'] for u in DATA['users']):
                session = secrets.token_hex(16)
                sessions.add(session)
                self.reply(200, b'{}', headers=[('Set-Cookie', 'JSESSIONID=%s; Path=/' % session)])
            else:
                self.reply(401)
        elif path == 'gps/api/positions':
            report(json.loads(body))
            self.reply(200)
        else:
            self.reply(404)

    def socket(self):
        cookies = dict(c.strip().split('=', 1) for c in self.headers.get('Cookie', '').split(';') if '=' in c)
        key = self.headers.get('Sec-WebSocket-Key')
        if cookies.get('JSESSIONID') not in sessions or not key:
            return self.reply(401)
        accept = base64.b64encode(hashlib.sha1((key + '258EAFA5-E914-47DA-95CA-C5AB0DC85B11').encode()).digest())
        self.send_response(101)
        self.send_header('Upgrade', 'websocket')
        self.send_header('Connection', 'Upgrade')
        self.send_header('Sec-WebSocket-Accept', accept.decode())
        self.end_headers()
        sock = self.connection
        with lock:
            sock.sendall(frame(json.dumps({'positions': [stamped(p) for p in latest.values()]})))
            sockets.append(sock)
        try:
            while True:  # read the client's frames until it closes
                b1, b2 = self.rfile.read(2)
                n = b2 & 0x7f
                if n == 126:
                    n = struct.unpack('!H', self.rfile.read(2))[0]
                elif n == 127:
                    n = struct.unpack('!Q', self.rfile.read(8))[0]
                mask = self.rfile.read(4) if b2 & 0x80 else b'\0\0\0\0'
                data = bytes(b ^ mask[i % 4] for i, b in enumerate(self.rfile.read(n)))
                if b1 & 0x0f == 8:
                    with lock:
                        sock.sendall(struct.pack('!BB', 0x88, len(data)) + data)
                    break
                if b1 & 0x0f == 9:
                    with lock:
                        sock.sendall(struct.pack('!BB', 0x8a, len(data)) + data)
        except (OSError, ValueError):
            pass
        finally:
            with lock:
                if sock in sockets:
                    sockets.remove(sock)
            self.close_connection = True


latest.update((p['deviceId'], p) for p in DATA.get('positions', []))  # stamped when sent
server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
print('stand-in server on http://127.0.0.1:%s/' % sys.argv[1], flush=True)
server.serve_forever()
