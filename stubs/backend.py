#!/usr/bin/env python3
"""Stand-in for the app's backend, for local runs only.

Plain Python 3 standard library; all state lives in memory and is lost on exit.
Usage: python3 stubs/backend.py [PORT]   (listens on 127.0.0.1, default port 8080)
The app's base URL is then http://127.0.0.1:PORT/api/
"""
import json, math, os, re, secrets, sys, time
from datetime import date, timedelta
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlsplit, parse_qs

UPLOADS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "uploads")
RADIUS_KM = 50.0

# ---- seed state -------------------------------------------------------------
ACCOUNTS = {1: {"id": 1, "username": "shop1", "password": "secret", "mobile": "9876543210",
                "name": "Corner Stationery", "email": "shop1@example.com",
                "address": "12 Link Road, Andheri East, Mumbai", "pan_number": "ABCDE1234F",
                "gst_number": "27ABCDE1234F1Z5", "bank_name": "Example Bank",
                "account_number": "001122334455", "ifsc_code": "EXMP0000123"}}
SHOPS = {  # partner shops whose coupons are for sale
    1: {"name": "Andheri Books", "address": "Andheri East, Mumbai", "lat": 19.1180, "lng": 72.8600},
    2: {"name": "Powai Pizza", "address": "Hiranandani, Powai, Mumbai", "lat": 19.1176, "lng": 72.9060},
    3: {"name": "Bandra Cafe", "address": "Hill Road, Bandra West, Mumbai", "lat": 19.0544, "lng": 72.8406},
    4: {"name": "Connaught Sweets", "address": "Connaught Place, New Delhi", "lat": 28.6315, "lng": 77.2167},
}
COUPONS = {
    1: {"shop": 1, "value": 100, "code": "BOOK100", "image": "coupon1.png", "validity_days": 30},
    2: {"shop": 2, "value": 150, "code": "PIZZA150", "image": "coupon2.png", "validity_days": 15},
    3: {"shop": 3, "value": 50, "code": "CAFE50", "image": "coupon3.png", "validity_days": 7},
    4: {"shop": 4, "value": 200, "code": "SWEET200", "image": "coupon4.png", "validity_days": 60},
    5: {"shop": 1, "value": 75, "code": "BOOK75", "image": "coupon5.png", "validity_days": 45},
}
ADS = [{"image": "ad1.png", "lat": 19.1700, "lng": 72.8500},
       {"image": "ad2.png", "lat": 19.0760, "lng": 72.8777},
       {"image": "ad3.png", "lat": 28.6139, "lng": 77.2090}]
STUDENTS = {1: "Asha Patil", 2: "Rohan Mehta", 3: "Neha Shah"}
SHOP_COUPONS = [  # coupons bought by shop accounts
    {"id": 1, "account": 1, "coupon_id": 1, "collected_at": "2024-05-02 10:15:00", "used": False, "requested": False},
    {"id": 2, "account": 1, "coupon_id": 3, "collected_at": "2024-04-20 16:40:00", "used": True, "requested": True},
]
TRANSACTIONS = {1: [
    {"student_id": 1, "coupon_id": 2, "redeemedAt": "2024-05-01 12:00:00", "validTill": "2024-05-16"},
    {"student_id": 2, "coupon_id": 3, "redeemedAt": "2024-05-03 18:30:00", "validTill": "2024-05-10"},
]}
WALLET = {1: 250}
TOKENS = {}  # token -> account id
OTPS = {}    # mobile -> otp


def money(v):
    return str(int(v)) if float(v).is_integer() else "%.2f" % v


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2)
    return 2 * 6371.0 * math.asin(math.sqrt(a))


def as_id(v):
    try:
        return int(str(v).strip())
    except (TypeError, ValueError):
        return None


def shop_json(c):
    s = SHOPS[c["shop"]]
    return {"name": s["name"], "address": s["address"]}


def coupon_item(host, cid, sc=None):
    c = COUPONS[cid]
    return {"id": str(sc["id"] if sc else cid), "coupon_id": str(cid),
            "shop_name": SHOPS[c["shop"]]["name"], "value": money(c["value"]),
            "coupon_image": "http://%s/api/uploads/%s" % (host, c["image"]), "code": c["code"],
            "collected_at": sc["collected_at"] if sc else "", "shop": shop_json(c),
            "coupon": {"validity_days": str(c["validity_days"])}}


class Reply(Exception):
    def __init__(self, status, body):
        self.status, self.body = status, body


def ok(message="OK", data=None):
    return {"success": True, "message": message, "data": data}


def fail(message):
    return {"success": False, "message": message, "data": None}


def coords(q, klat, klng):
    try:
        return float(q[klat]), float(q[klng])
    except (KeyError, ValueError):
        raise Reply(200, fail("Valid %s and %s are required" % (klat, klng)))


# ---- request handling --------------------------------------------------------
def handle(method, path, q, body, host):
    p = path.strip("/").split("/")
    if method == "POST" and p == ["login", "shop"]:
        for a in ACCOUNTS.values():
            if a["username"] == str(body.get("username", "")) and a["password"] == str(body.get("password", "")):
                tok = secrets.token_hex(20)
                TOKENS[tok] = a["id"]
                return ok("Login successful", {"id": a["id"], "accessToken": tok, "name": a["name"]})
        return fail("Invalid username or password")
    if method == "POST" and p == ["auth", "shop", "getotp"]:
        mobile = str(body.get("mobile", "")).strip()
        if not any(a["mobile"] == mobile for a in ACCOUNTS.values()):
            return fail("Mobile number is not registered")
        OTPS[mobile] = "%06d" % secrets.randbelow(1000000)
        print("OTP for %s: %s" % (mobile, OTPS[mobile]), flush=True)
        return ok("OTP sent to your mobile number")
    if method == "POST" and p == ["auth", "shop", "changepassword"]:
        mobile, otp = str(body.get("mobile", "")).strip(), str(body.get("otp", "")).strip()
        pw = str(body.get("password") or "")
        if not otp or OTPS.get(mobile) != otp:
            return fail("Invalid OTP")
        if not pw:
            return fail("Password is required")
        for a in ACCOUNTS.values():
            if a["mobile"] == mobile:
                a["password"] = pw
        del OTPS[mobile]
        return ok("Password changed successfully")

    if p and p[0] == "uploads":
        name = "/".join(p[1:])
        f = os.path.join(UPLOADS, name)
        if method == "GET" and len(p) == 2 and name.endswith(".png") and os.path.isfile(f):
            with open(f, "rb") as fh:
                raise Reply(200, fh.read())
        raise Reply(404, {"success": False, "message": "Not found"})

    me = TOKENS.get(q.get("token", ""))
    known = {("GET", "coupon/shop/shop"), ("GET", "ads/list"), ("POST", "coupons/shop"),
             ("POST", "coupon/shop/avail"), ("POST", "coupon/shop/redeemrequest"),
             ("POST", "coupon/shop/redeem"), ("POST", "coupon/redeem"),
             ("GET", "shop/wallet"), ("GET", "shop/students")}
    dyn = re.fullmatch(r"coupon/view/[^/]+|shop/edit/[^/]+(/detail|/bank)?", "/".join(p))
    if (method, "/".join(p)) not in known and not dyn:
        raise Reply(404, {"success": False, "message": "Not found"})
    if me is None:
        raise Reply(401, {"success": False, "message": "Unauthorized: invalid or missing token"})

    if p == ["coupon", "shop", "shop"]:
        lat, lng = coords(q, "lat", "long")
        found = []
        for cid, c in COUPONS.items():
            d = km(lat, lng, SHOPS[c["shop"]]["lat"], SHOPS[c["shop"]]["lng"])
            if d <= RADIUS_KM:
                found.append((d, cid))
        return ok("Coupons found" if found else "No coupons nearby",
                  [coupon_item(host, cid) for _, cid in sorted(found)])
    if p == ["ads", "list"]:
        lat, lng = coords(q, "latitude", "longitude")
        near = sorted((km(lat, lng, a["lat"], a["lng"]), a["image"]) for a in ADS)
        return ok("Ads found", [{"image": img} for d, img in near if d <= RADIUS_KM])
    if p == ["coupons", "shop"]:
        mine = [sc for sc in SHOP_COUPONS if sc["account"] == me]
        return ok("Coupons found", {
            "used": [coupon_item(host, sc["coupon_id"], sc) for sc in mine if sc["used"]],
            "unused": [coupon_item(host, sc["coupon_id"], sc) for sc in mine if not sc["used"]]})
    if p[:2] == ["coupon", "view"]:
        cid = as_id(p[2])
        if cid not in COUPONS:
            raise Reply(404, {"success": False, "message": "Coupon not found"})
        c = COUPONS[cid]
        return ok("Coupon found", {"coupon_image": "http://%s/api/uploads/%s" % (host, c["image"]),
                                   "code": c["code"], "shop": shop_json(c), "value": money(c["value"]),
                                   "validity_days": str(c["validity_days"])})
    if p == ["coupon", "shop", "avail"]:
        cid = as_id(body.get("coupon_id"))
        if cid not in COUPONS:
            return fail("Coupon not found")
        new_id = max([sc["id"] for sc in SHOP_COUPONS] + [0]) + 1
        SHOP_COUPONS.append({"id": new_id, "account": me, "coupon_id": cid, "collected_at": now(),
                             "used": False, "requested": False})
        return ok("Coupon purchased")
    if p == ["coupon", "shop", "redeemrequest"]:
        sid = as_id(body.get("shop_coupon_id"))
        sc = next((s for s in SHOP_COUPONS if s["id"] == sid and s["account"] == me), None)
        if sc is None:
            return fail("Shop coupon not found")
        if sc["used"]:
            return fail("Coupon already redeemed")
        sc["requested"] = True
        return ok("Redeem request sent")
    if p == ["coupon", "shop", "redeem"]:
        sid, cid = as_id(body.get("collected_shop_id")), as_id(body.get("coupon_id"))
        sc = next((s for s in SHOP_COUPONS if s["id"] == sid), None)
        if sc is None or (cid is not None and cid != sc["coupon_id"]):
            return fail("Shop coupon not found")
        if sc["used"]:
            return fail("Coupon already redeemed")
        sc["used"] = True
        return ok("Coupon redeemed")
    if p == ["coupon", "redeem"]:
        sid, cid = as_id(body.get("student_id")), as_id(body.get("coupon_id"))
        if cid not in COUPONS:
            return fail("Coupon not found")
        if sid is None:
            return fail("Student id is required")
        c = COUPONS[cid]
        TRANSACTIONS.setdefault(me, []).append({
            "student_id": sid, "coupon_id": cid, "mcqstudent_id": body.get("mcqstudent_id"),
            "redeemedAt": now(), "validTill": str(date.today() + timedelta(days=c["validity_days"]))})
        WALLET[me] = WALLET.get(me, 0) + c["value"]
        return ok("Coupon redeemed for student")
    if p == ["shop", "wallet"]:
        return ok("Wallet", {"walletAmount": money(WALLET.get(me, 0))})
    if p == ["shop", "students"]:
        return ok("Transactions", [
            {"student": {"sname": STUDENTS.get(t["student_id"], "Student %s" % t["student_id"])},
             "redeemedAt": t["redeemedAt"], "code": COUPONS[t["coupon_id"]]["code"],
             "value": money(COUPONS[t["coupon_id"]]["value"]), "validTill": t["validTill"]}
            for t in reversed(TRANSACTIONS.get(me, []))])
    if p[:2] == ["shop", "edit"]:
        a = ACCOUNTS.get(as_id(p[2]))
        if a is None:
            raise Reply(404, {"success": False, "message": "Shop not found"})
        if len(p) == 3 and method == "GET":
            keys = ("name", "email", "pan_number", "gst_number", "address", "username",
                    "bank_name", "account_number", "ifsc_code")
            return ok("Shop details", {k: a[k] for k in keys})
        if len(p) == 4 and method == "POST" and p[3] == "detail":
            for k in ("name", "address", "email", "username"):
                if body.get(k) is not None:
                    a[k] = str(body[k])
            if body.get("password"):
                a["password"] = str(body["password"])
            return ok("Details updated")
        if len(p) == 4 and method == "POST" and p[3] == "bank":
            for k in ("account_number", "bank_name", "gst_number", "ifsc_code", "pan_number"):
                if body.get(k) is not None:
                    a[k] = str(body[k])
            return ok("Bank details updated")
    raise Reply(404, {"success": False, "message": "Not found"})


class Handler(BaseHTTPRequestHandler):
    def serve(self, method):
        u = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(u.query).items()}
        n = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(n) if n else b""
        try:
            body = json.loads(raw or b"{}")
        except ValueError:
            body = {}
        if not isinstance(body, dict):
            body = {}
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port
        path = u.path
        try:
            if not path.startswith("/api/"):
                raise Reply(404, {"success": False, "message": "Not found"})
            status, out = 200, handle(method, path[5:], q, body, host)
        except Reply as r:
            status, out = r.status, r.body
        if isinstance(out, bytes):
            data, ctype = out, "image/png"
        else:
            data, ctype = json.dumps(out).encode(), "application/json"
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.serve("GET")

    def do_POST(self):
        self.serve("POST")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    srv = HTTPServer(("127.0.0.1", port), Handler)
    print("Backend stand-in on http://127.0.0.1:%d/api/" % port, flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
