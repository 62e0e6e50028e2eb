#!/usr/bin/env python3
"""Stand-in for the outside servers the app talks to, on data read from data.json:
the channel backend (backend.channel.example/api/: schedule, albums_new, album/<id>, voice_prayer),
the YouTube Data API search (www.googleapis.com/youtube/v3/search),
the Facebook Graph page feed (graph.facebook.com/<page_id>?fields=feed.limit(N){...}),
the Twitter API app-only auth + user timeline (api.twitter.com/oauth2/token, /1.1/statuses/user_timeline.json),
the radio stream with ICY metadata (radio.channel.example/live),
and the image hosts (gallery-host.example, media.example, schedule-server.example, i.ytimg.com): each image
URL that the app builds from the data gets a small PNG of one solid colour taken from its path; other paths 404.
Tests can have it serve other data: a POST of a JSON body to http://localhost/data replaces data.json's
until a POST with an empty body.
Plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443; the self-signed certificate and the JVM trust
store are made in .tls/ next to this file. Run: python3 stubs/server.py (as root, for the low ports)."""
import base64, datetime, json, os, re, secrets, ssl, struct, subprocess, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
TLS = os.path.join(HERE, '.tls')
IMAGE_HOSTS = ['gallery-host.example', 'media.example', 'schedule-server.example', 'i.ytimg.com']
HOSTS = ['backend.channel.example', 'www.googleapis.com', 'graph.facebook.com', 'api.twitter.com',
         'radio.channel.example'] + IMAGE_HOSTS
DAYS = ['mon', 'tue', 'wed', 'thu', 'fri', 'sat', 'sun']
METAINT = 8192
lock = threading.Lock()
prayers = 0
tokens = set()
served = None


def data():
    if served is not None:
        return served
    with open(os.path.join(HERE, 'data.json')) as f:
        return json.load(f)


def images(d):
    """The (host, path) of each image URL that the app builds from the data, and the YouTube video ids."""
    urls = ['http://gallery-host.example/dashboard/' + p for a in d['albums']
            for p in [a.get('path', '')] + [photo.get('path', '') for photo in a['photos']]]
    urls += ['http://%s/dashboard/%s' % (host, p['image_path']) for host in ('media.example', 'schedule-server.example')
             for day in d['schedule'].values() if isinstance(day, list) for p in day]
    urls += [p['full_picture'] for posts in d['facebook'].values() for p in posts if 'full_picture' in p]
    urls += [m['media_url_https'] for tweets in d['twitter'].values() for t in tweets
             for m in t['entities'].get('media', [])]
    ids = [v['videoId'] for videos in d['youtube'].values() for v in videos]
    ids += re.findall(r'youtu\.be/([\w-]+)', json.dumps(d['twitter']))
    return {tuple(urlsplit(u)[1:3]) for u in urls}, ids


def png(name, size=64):
    """A PNG of one solid colour, the colour taken from the name."""
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    rows = (b'\0' + zlib.crc32(name.encode()).to_bytes(4, 'big')[:3] * size) * size
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def make_tls():
    cert, key, store = (os.path.join(TLS, n) for n in ('cert.pem', 'key.pem', 'truststore.p12'))
    if not os.path.exists(cert):
        os.makedirs(TLS, exist_ok=True)
        subprocess.check_call(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', key,
                               '-out', cert, '-subj', '/CN=' + HOSTS[0], '-days', '3650', '-addext',
                               'subjectAltName=' + ','.join('DNS:' + h for h in HOSTS + ['localhost'])],
                              stderr=subprocess.DEVNULL)
    if not os.path.exists(store):
        subprocess.check_call(['keytool', '-importcert', '-noprompt', '-storetype', 'PKCS12', '-keystore', store,
                               '-storepass', 'changeit', '-alias', 'stubs', '-file', cert])
    return cert, key


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.0'

    def send(self, code, body, ctype='application/json; charset=UTF-8'):
        if not isinstance(body, bytes):
            body = (body if isinstance(body, str) else json.dumps(body)).encode()
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.route()

    def do_POST(self):
        self.body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode()
        self.route()

    def route(self):
        url = urlsplit(self.path)
        self.query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        host = (self.headers.get('Host') or '').split(':')[0]
        name = {'backend.channel.example': 'backend', 'www.googleapis.com': 'youtube',
                'graph.facebook.com': 'facebook', 'api.twitter.com': 'twitter',
                'radio.channel.example': 'radio'}.get(host)
        if name:
            getattr(self, name)(self.command, url.path, data())
        elif host == 'localhost' and url.path == '/data' and self.command == 'POST':
            self.serve()
        elif host in IMAGE_HOSTS:
            self.image(host, url.path, data())
        else:
            self.send(404, 'Not Found', 'text/plain')

    def serve(self):
        """A test's data in place of data.json's (a JSON body), or data.json's again (an empty body)."""
        global served
        served = json.loads(self.body) if self.body else None
        self.send(200, {'served': 'data.json' if served is None else 'test data'})

    def backend(self, method, path, d):
        global prayers
        call = path[len('/api/'):] if path.startswith('/api/') and method == 'POST' else None
        if call == 'schedule':
            today = datetime.date.today()
            out = {}
            for i in range(7):  # the next seven days from today, each under its weekday key if the data has it
                day = today + datetime.timedelta(days=i)
                key = DAYS[day.weekday()]
                if key not in d['schedule']:
                    continue
                progs = d['schedule'][key] or ''
                out[key] = [dict(p, date=day.strftime('%d'), month=day.strftime('%b'), day=day.strftime('%A'))
                            for p in progs] if isinstance(progs, list) else progs
            self.send(200, out)
        elif call == 'albums_new':
            self.send(200, {'albums': [{k: a[k] for k in ('id', 'title', 'path', 'description') if k in a}
                                       for a in d['albums']]})
        elif call and call.startswith('album/'):
            album = next((a for a in d['albums'] if a['id'] == call[len('album/'):]), None)
            if album:
                self.send(200, {'album': {'id': album['id'], 'title': album['title'], 'photos': album['photos']}})
            else:
                self.send(404, {'error': 'album not found'})
        elif call == 'voice_prayer':
            with lock:
                prayers += 1
                count = prayers
            self.send(200, {'count': count})
        else:
            self.send(404, {'error': 'unknown method'})

    def youtube(self, method, path, d):
        q = self.query
        if path != '/youtube/v3/search':
            return self.send(404, 'Not Found', 'text/plain')
        if not q.get('key'):
            return self.send(403, {'error': {'code': 403, 'message': 'The request is missing a valid API key.',
                                             'errors': [{'reason': 'forbidden', 'domain': 'global'}]}})
        videos = sorted(d['youtube'].get(q.get('channelId'), []), key=lambda v: v['publishedAt'], reverse=True)
        items = [{'kind': 'youtube#searchResult', 'id': {'kind': 'youtube#video', 'videoId': v['videoId']},
                  'snippet': {'publishedAt': v['publishedAt'], 'channelId': q.get('channelId'), 'title': v['title'],
                              'description': v['description'], 'thumbnails': {'medium': {
                                  'url': 'https://i.ytimg.com/vi/%s/mqdefault.jpg' % v['videoId']}}}}
                 for v in videos[:int(q.get('maxResults', 5))]]
        self.send(200, {'kind': 'youtube#searchListResponse', 'items': items})

    def facebook(self, method, path, d):
        q = self.query
        if not q.get('access_token'):
            return self.send(400, {'error': {'message': 'An access token is required to request this resource.',
                                             'type': 'OAuthException', 'code': 104}})
        page = path.strip('/')
        if page not in d['facebook']:
            return self.send(404, {'error': {'message': "Object with ID '%s' does not exist" % page,
                                             'type': 'GraphMethodException', 'code': 100}})
        out = {'id': page}
        m = re.search(r'(?:^|,)feed(?:\.limit\((\d+)\))?(?:\{([^}]*)\})?', q.get('fields', ''))
        if m:
            fields = m.group(2).split(',') if m.group(2) else ['message', 'story', 'created_time']
            posts = d['facebook'][page][:int(m.group(1) or 25)]
            out['feed'] = {'data': [{k: p[k] for k in ['id'] + fields if k in p} for p in posts]}
        self.send(200, out)

    def twitter(self, method, path, d):
        auth = self.headers.get('Authorization') or ''
        if method == 'POST' and path == '/oauth2/token':
            try:
                key, secret = base64.b64decode(auth[len('Basic '):]).decode().split(':')
            except ValueError:
                key = secret = ''
            if not auth.startswith('Basic ') or not key or not secret:
                return self.send(403, {'errors': [{'code': 99, 'label': 'authenticity_token_error',
                                                   'message': 'Unable to verify your credentials'}]})
            if parse_qs(self.body).get('grant_type') != ['client_credentials']:
                return self.send(400, {'errors': [{'code': 170, 'label': 'forbidden_missing_parameter',
                                                   'message': 'Missing required parameter: grant_type'}]})
            token = 'AAAA' + secrets.token_urlsafe(32)
            with lock:
                tokens.add(token)
            self.send(200, {'token_type': 'bearer', 'access_token': token})
        elif method == 'GET' and path == '/1.1/statuses/user_timeline.json':
            if not auth.startswith('Bearer ') or auth[len('Bearer '):] not in tokens:
                return self.send(401, {'errors': [{'code': 89, 'message': 'Invalid or expired token.'}]})
            tweets = d['twitter'].get(self.query.get('screen_name'))
            if tweets is None:
                return self.send(404, {'errors': [{'code': 34, 'message': 'Sorry, that page does not exist.'}]})
            self.send(200, tweets[:int(self.query.get('count', 20))])
        else:
            self.send(404, {'errors': [{'code': 34, 'message': 'Sorry, that page does not exist.'}]})

    def image(self, host, path, d):
        urls, ids = images(d)
        video = re.fullmatch(r'/vi/([\w-]+)/[^/]+', path) if host == 'i.ytimg.com' else None
        if (host, path) in urls or video and video.group(1) in ids:
            self.send(200, png(path), 'image/png')
        else:
            self.send(404, 'Not Found', 'text/plain')

    def radio(self, method, path, d):
        if path != '/live':
            return self.send(404, 'Not Found', 'text/plain')
        meta = self.headers.get('Icy-MetaData') == '1'
        self.send_response(200)
        self.send_header('Content-Type', 'audio/mpeg')
        self.send_header('icy-name', 'Channel Radio')
        self.send_header('icy-br', '128')
        if meta:
            self.send_header('icy-metaint', str(METAINT))
        self.end_headers()
        playlist = d['radio']
        total = sum(t['seconds'] for t in playlist)
        try:
            for _ in range(64):  # about half a minute at 128 kbit/s, or until the client closes
                self.wfile.write(bytes(METAINT))
                if meta:
                    at = time.time() % total
                    for track in playlist:
                        if at < track['seconds']:
                            break
                        at -= track['seconds']
                    text = ("StreamTitle='%s - %s';" % (track['artist'], track['title'])).encode()
                    n = (len(text) + 15) // 16
                    self.wfile.write(bytes([n]) + text.ljust(n * 16, b'\0'))
                self.wfile.flush()
                time.sleep(METAINT / 16000)
        except (BrokenPipeError, ConnectionResetError):
            pass


if __name__ == '__main__':
    cert, key = make_tls()
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    https = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    https.socket = ctx.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    ThreadingHTTPServer(('127.0.0.1', 80), Handler).serve_forever()
