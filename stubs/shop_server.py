# Stand-in for the app's shop server, which can't be had: a small working replacement
# (Python 3 standard library only) that answers the JSON API under index.php/Home/App/
# from shop_data.json beside it, keeps members, favourites, feedback and orders in memory,
# and serves the placeholder images in images/.
# Usage: python3 shop_server.py [port]   (default 80, listens on 127.0.0.1)
import json
import os
import sys
import threading
import time
from html import escape
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
IMAGES = os.path.join(HERE, 'images')
with open(os.path.join(HERE, 'shop_data.json'), encoding='utf-8') as f:
    D = json.load(f)
CATS = {c['id']: c for c in D['categories']}
PRODUCTS = {p['id']: p for p in D['products']}
NEWS = {n['id']: n for n in D['news']}
PUSHES = sorted(D['pushes'], key=lambda p: p['id'], reverse=True)  # newest first
PAGE_SIZE = 20
PRODUCT_KEYS = ('id', 'title', 'price', 'description', 'cover', 'img_list', 'time', 'hits')

# In-memory state, guarded by LOCK
LOCK = threading.Lock()
MEMBERS = []    # {id, phone, name, email, password}
FAVS = []       # {id, uid, pid}
FEEDBACK = []   # {content, contact, uid, time}
ORDERS = []     # {id, user_id, quantity, items, time}
NEXT = {'member': 1, 'fav': 1, 'order': 1}

def num(v, default=0):
    try:
        return int(v)
    except (TypeError, ValueError):
        return default

def fail(msg):
    return {'status': 0, 'msg': msg}

def product(p):
    return {k: p[k] for k in PRODUCT_KEYS}

def page(title, body):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
            '<body><h1>%s</h1>%s</body></html>' % (escape(title), escape(title), body))

# --- actions: each takes the merged parameters and answers a dict (JSON) or str (HTML) ---

def get_cfg(q):
    c = D['config']
    return {'cfg': {'tel': c['tel'], 'share_msg': c['share_msg']}, 'url': c['url'], 'focus': D['focus']['cfg']}

def page_action(q):
    p = D['pages'].get(q.get('name', ''))
    return page(p[0], '<p>%s</p>' % escape(p[1])) if p else None

def index(q):
    out = []
    for e in D['index']:
        item = dict(e)
        if e['type'] == 1:
            item['pid'] = NEWS[e['fid']]['tid']
        elif e['type'] == 2:
            item['pid'] = CATS[e['fid']]['pid']   # 0: a root category, else a leaf
        else:
            p = PRODUCTS[e['fid']]
            item['pid'], item['pdata'] = p['cid'], product(p)
        out.append(item)
    return {'index_list': out, 'foucs': D['focus']['index']}

def category_list(q):
    pid = num(q.get('pid'))
    out = []
    for c in D['categories']:
        if c['pid'] == pid:
            subs = [s['title'] for s in D['categories'] if s['pid'] == c['id']]
            out.append({'id': c['id'], 'title': c['title'], 'img': c['img'], 'subcat': ' / '.join(subs)})
    return {'category_list': out, 'foucs': D['focus']['category']}

def product_list(q):
    pid = num(q.get('pid'))
    return {'product_list': [product(p) for p in D['products'] if p['cid'] == pid]}

def news_list(q):
    tid = num(q.get('tid'))
    cat = next((c for c in D['news_cats'] if c['id'] == tid), {'app_style': 0, 'foucs': D['focus']['index']})
    items = [{k: n[k] for k in ('id', 'title', 'content', 'cover')} for n in D['news'] if n['tid'] == tid]
    return {'app_style': cat['app_style'], 'news_list': items, 'foucs': cat['foucs']}

def news_detail(q):
    n = NEWS.get(num(q.get('id')))
    if not n:
        return None
    when = time.strftime('%Y-%m-%d', time.localtime(n['time']))
    return page(n['title'], '<p>%s</p><img src="/red/%s" width="100%%"><p>%s</p>'
                % (when, escape(n['cover']), escape(n['content'])))

def shop_list(q):
    return {'shop_list': D['shops']}

def push_list(q):
    first, last = num(q.get('first')), num(q.get('last'))
    if num(q.get('type'), 1) == 2:
        items = [p for p in PUSHES if p['id'] < last]     # older than the last one shown
    else:
        items = [p for p in PUSHES if p['id'] > first]    # newer than the first shown; first=0: newest
    return {'push_list': items[:PAGE_SIZE]}

def push_detail(q):
    p = next((p for p in PUSHES if p['id'] == num(q.get('id'))), None)
    return {k: p[k] for k in ('title', 'content', 'time')} if p else fail('消息不存在')

def login(q):
    with LOCK:
        m = next((m for m in MEMBERS if m['name'] == q.get('u', '').strip()), None)
    if m and q.get('p', '') == m['password']:
        return {'status': 1, 'id': m['id']}
    return {'status': 0}

def register(q):
    f = {k: q.get(k, '').strip() for k in ('phone', 'name', 'email')}
    pw, pw2 = q.get('password', ''), q.get('repassword', '')
    if not all(f.values()) or not pw:
        return fail('请填写完整的注册信息')
    if pw != pw2:
        return fail('两次输入的密码不一致')
    with LOCK:
        if any(m['name'] == f['name'] for m in MEMBERS):
            return fail('该用户名已被注册')
        MEMBERS.append(dict(f, id=NEXT['member'], password=pw))
        NEXT['member'] += 1
    return {'status': 1}

def fav_add(q):
    uid, pid = num(q.get('u')), num(q.get('p'))
    with LOCK:
        if not any(m['id'] == uid for m in MEMBERS):
            return fail('请先登录会员')
        if pid not in PRODUCTS:
            return fail('商品不存在')
        if any(f['uid'] == uid and f['pid'] == pid for f in FAVS):
            return fail('您已经收藏过该商品')
        FAVS.append({'id': NEXT['fav'], 'uid': uid, 'pid': pid})
        NEXT['fav'] += 1
    return {'status': 1}

def fav_list(q):
    uid = num(q.get('uid'))
    with LOCK:
        mine = [f for f in FAVS if f['uid'] == uid]
    return {'fav_list': [dict(product(PRODUCTS[f['pid']]), id=f['id'], pid=f['pid']) for f in mine]}

def fav_del(q):
    fid = num(q.get('id'))
    with LOCK:
        f = next((f for f in FAVS if f['id'] == fid), None)
        if not f:
            return fail('收藏不存在或已取消')
        FAVS.remove(f)
    return {'status': 1}

def feedback(q):
    content = q.get('content', '').strip()
    if not content:
        return fail('请填写留言内容')
    with LOCK:
        FEEDBACK.append({'content': content, 'contact': q.get('contact', '').strip(),
                         'uid': num(q.get('uid')), 'time': int(time.time())})
    return {'status': 1}

def orders_submit(q):
    uid = num(q.get('user_id'))
    try:
        items = json.loads(q.get('items') or '[]')
        items = [(num(i['id']), num(i['quantity'])) for i in items]
    except (ValueError, TypeError, KeyError):
        return fail('订单数据有误')
    if not items:
        return fail('购物车是空的')
    if any(pid not in PRODUCTS for pid, _ in items):
        return fail('订单中有不存在的商品')
    if any(n < 1 for _, n in items):
        return fail('商品数量有误')
    with LOCK:
        if not any(m['id'] == uid for m in MEMBERS):
            return fail('请先登录会员')
        ORDERS.append({'id': NEXT['order'], 'user_id': uid, 'quantity': num(q.get('quantity')),
                       'items': items, 'time': int(time.time())})
        NEXT['order'] += 1
    return {'status': 1}

ACTIONS = {f.__name__: f for f in (get_cfg, index, category_list, product_list, news_list, news_detail,
                                   shop_list, push_list, push_detail, login, register, fav_add, fav_list,
                                   fav_del, feedback, orders_submit)}
ACTIONS['page'] = page_action
MARK = 'index.php/Home/App/'

class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass  # quiet

    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self, body=b''):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if body:  # form body (RequestParams); body values win over the query string
            q.update({k: v[0] for k, v in parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items()})
        path = url.path
        name = path.rsplit('/', 1)[-1]
        if name and os.path.isfile(os.path.join(IMAGES, name)):
            with open(os.path.join(IMAGES, name), 'rb') as f:
                return self.send(200, 'image/png', f.read())
        if MARK in path:
            action = path.split(MARK, 1)[1].split('/')[0]
            if action.endswith('.html'):
                action = action[:-5]
            fn = ACTIONS.get(action) or ACTIONS.get(action.lower())
            result = fn(q) if fn else None
            if isinstance(result, dict):
                return self.send(200, 'application/json; charset=utf-8', json.dumps(result).encode())
            if isinstance(result, str):
                return self.send(200, 'text/html; charset=utf-8', result.encode('utf-8'))
        self.send(404, 'text/plain; charset=utf-8', b'not found')

    def do_GET(self):
        self.handle_any()

    def do_POST(self):
        self.handle_any(self.rfile.read(num(self.headers.get('Content-Length'))))

if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
