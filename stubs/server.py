#!/usr/bin/env python3
"""Stand-in for the Lanveria backend (stubs/): a small HTTP server for the SDK's tests and example.

It listens on 127.0.0.1 only and serves, for each app in settings.json:
  /?m=activities&p=sdkonline3&appid=A&newapi={...}&identify=MD5  the activity list (signed)
  /?m=activities&p=actrelated&appid=A&newapi={...}&identify=MD5  the related data (signed)
  /?m=activities&p=sdkcenter&appid=A&...                         the centre's layout address
  /?m=activities&p=index|show...                                 an activity's web page
  any other path                                                 a file from data/
It takes absolute URLs too, as a request sent through a proxy has them, so the tests can name it
as the SDK's proxy and see from its log which requests went that way.
A signed request is answered only when identify is the md5 the SDK computes with the app's secret
key; otherwise it gets 403. "{base}" in a served JSON file becomes this server's own address.
data/ holds the stub's data (each JSON file says what it is under "_stub"); data/ns/list/cells.json
is the cell list of the widgets page's GridView, RadioGroup and ViewPager; data/sdkimg/*.png are
placeholder images, one solid shape each.
The SDK does not URL-encode its queries (newapi is raw JSON), so the query is split by hand.
"""
import argparse
import hashlib
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
TYPES = {".json": "application/json", ".png": "image/png", ".html": "text/html; charset=utf-8"}


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def parse_query(query):
    """First value of each key; values are taken raw, as the SDK sends them."""
    params = {}
    for part in query.split("&"):
        key, _, value = part.partition("=")
        params.setdefault(key, value)
    return params


def identify(appid, newapi, secret_key):
    """The SDK's signature: an unset field is the text "null", the key is appended as is."""
    fields = [("appid", appid)] + [(name, newapi.get(key)) for name, key in
                                   (("mid", "mid"), ("api", "api"), ("version", "version"),
                                    ("sitemid", "sitemid"), ("sid", "sid"), ("deviceno", "deviceno"))]
    text = "&".join("%s=%s" % (name, "null" if value is None else value) for name, value in fields)
    return hashlib.md5((text + secret_key).encode("utf-8")).hexdigest()


class Handler(BaseHTTPRequestHandler):
    settings = {}

    def base(self):
        host, port = self.server.server_address[:2]
        return "http://%s:%d" % (host, port)

    def send(self, code, body, content_type="application/json"):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        # A request through a proxy (the SDK's setProxy) carries the absolute URL: take its path.
        target = self.path
        if target.startswith("http://"):
            parts = urlsplit(target)
            target = (parts.path or "/") + ("?" + parts.query if parts.query else "")
        path, _, query = target.partition("?")
        params = parse_query(query) if query else {}
        if params.get("m") == "activities":
            self.activities(params)
        else:
            self.file(path)

    def activities(self, params):
        page = params.get("p")
        app = self.settings["apps"].get(params.get("appid"))
        if page in ("index", "show"):
            return self.file("/web/activity.html")
        if app is None:
            return self.send(404, json.dumps({"error": "unknown appid"}))
        if page == "sdkcenter":
            center = app.get("center", "center.json")
            return self.send(200, json.dumps({"index": self.base() + "/ns/sdkcenter/activityCenter/" + center}))
        if page not in ("sdkonline3", "actrelated"):
            return self.send(404, json.dumps({"error": "unknown p"}))
        try:
            newapi = json.loads(params.get("newapi", ""))
        except ValueError:
            return self.send(400, json.dumps({"error": "bad newapi"}))
        if params.get("identify") != identify(params.get("appid"), newapi, app["secret_key"]):
            return self.send(403, json.dumps({"error": "bad identify"}))
        activities = self.fill(load(app["activities"])["actList"])
        if page == "sdkonline3":
            return self.send(200, json.dumps({"cdn": self.base() + "/", "actList": activities}))
        related = {"act_num": len(activities)}
        if app.get("related"):
            related.update(self.fill(load(app["related"])))
        self.send(200, json.dumps(related))

    def fill(self, data):
        return json.loads(json.dumps(data).replace("{base}", self.base()))

    def file(self, path):
        name = os.path.normpath(os.path.join(DATA, path.lstrip("/")))
        if not name.startswith(DATA + os.sep) or not os.path.isfile(name):
            return self.send(404, json.dumps({"error": "not found"}))
        ext = os.path.splitext(name)[1]
        with open(name, "rb") as f:
            body = f.read()
        if ext == ".json":
            body = body.decode("utf-8").replace("{base}", self.base())
        self.send(200, body, TYPES.get(ext, "application/octet-stream"))


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--settings", default=os.path.join(HERE, "settings.json"))
    parser.add_argument("--port", type=int, help="overrides the settings' port; 0 picks a free one")
    args = parser.parse_args()
    with open(args.settings, encoding="utf-8") as f:
        Handler.settings = json.load(f)
    port = Handler.settings["port"] if args.port is None else args.port
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
