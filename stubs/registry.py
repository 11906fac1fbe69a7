# Stand-in for Difi's data hotel (the enhetsregisteret dataset), which these machines cannot reach.
# Serves stubs/enhetsregisteret.json: ?FIELD="value" gives equal entries, ?query="text"&page=N searches.
import json, sys
from http.server import HTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qsl

entries = json.load(open('stubs/enhetsregisteret.json', encoding='utf-8'))

class Handler(BaseHTTPRequestHandler):
  def do_GET(self):
    q = {k: v.strip('"') for k, v in parse_qsl(urlsplit(self.path).query)}
    if 'query' in q:
      page = int(q.get('page', 1))
      hits = [e for e in entries if any(q['query'].lower() in v.lower() for v in e.values())]
      hits = hits[(page - 1) * 100:page * 100]
    else:
      hits = [e for e in entries if all(e.get(k) == v for k, v in q.items())]
    body = json.dumps({'entries': hits}).encode('utf-8')
    self.send_response(200)
    self.send_header('Content-Type', 'application/json; charset=utf-8')
    self.end_headers()
    self.wfile.write(body)

server = HTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
print(server.server_port, flush=True)
server.serve_forever()
