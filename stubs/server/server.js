// Stand-in for the chat service's server, for local runs and tests: the REST endpoints and the
// socket.io channels the SDK uses (shared/gaps/repository.md §D), with in-memory state seeded from
// data.json, plus a small agent side under /_agent/. It listens on loopback only and calls nothing
// outside. Start: node server.js [--port N] [--host NAME] [--data FILE] [--verbose]; prints "BASE_URL <url>".
// NAME (default 127.0.0.1) names this machine in the addresses it hands out, stored files' names included.
'use strict';
const http = require('http'), fs = require('fs'), path = require('path'), crypto = require('crypto');
const { Server } = require('socket.io');

const arg = (n) => { const i = process.argv.indexOf(n); return i > 0 ? process.argv[i + 1] : undefined; };
const D = JSON.parse(fs.readFileSync(arg('--data') || path.join(__dirname, 'data.json'), 'utf8'));
const VERBOSE = process.argv.includes('--verbose');
const ORG = D.organization, APP = D.application, KB = D.kb, TTL = D.token_ttl || 3600;
const APP_DEFAULTS = JSON.stringify(APP);
const PRIMARY = (KB.languages.find((l) => l.primary) || KB.languages[0]).langTag;
let BASE = '';

const S = { customers: [], devices: [], chats: [], messages: [], events: [], ratings: [], uploads: [], reads: [],
  metrics: [], typing: [], articleRatings: [], auth: [] };
const tokens = new Map(), kbSessions = new Set();
let kbRestrictNext = false;
const seq = { customer: 100, device: 500, chat: 1000, message: 5000, rating: 0 };
const now = () => Date.now();
const rnd = () => crypto.randomBytes(16).toString('hex');
const fill = (v) => JSON.parse(JSON.stringify(v === undefined ? null : v).split('{{BASE}}').join(BASE));

class HttpError extends Error { constructor(status, code) { super(code); this.status = status; this.code = code; } }
const fail = (status, code) => { throw new HttpError(status, code); };
const need = (v, status = 404, code = 'not_found') => (v == null ? fail(status, code) : v);

// ---- auth (D2)
function regAuth(req) {
  const m = /^Bearer product="(\d+)" secret="([^"]*)"$/.exec(req.headers.authorization || '');
  if (!m || +m[1] !== APP.id || m[2] !== APP.secret) fail(401, 'invalid_application');
}
function devAuth(req) {
  const m = /^Bearer (\S+)$/.exec(req.headers.authorization || '');
  const t = m && tokens.get(m[1]);
  if (!t || t.kind !== 'access' || t.expiresAt < now()) fail(401, 'invalid_token');
  return { customer: cust(t.customerId), device: S.devices.find((d) => d.id === t.deviceId) };
}
function issue(customerId, deviceId) {
  const access = rnd(), refresh = rnd();
  tokens.set(access, { kind: 'access', customerId, deviceId, pair: refresh, expiresAt: now() + TTL * 1000 });
  tokens.set(refresh, { kind: 'refresh', customerId, deviceId, pair: access });
  return { data: { token_type: 'Bearer', access_token: access, refresh_token: refresh, expires_in: TTL }, customer_id: customerId };
}
const revoke = (tok) => { const t = tokens.get(tok); if (t) { tokens.delete(t.pair); tokens.delete(tok); } };

// ---- customers and devices
const USER_KEYS = ['user_id', 'name', 'email', 'phone', 'company', 'custom_data', 'first_seen', 'referrer', 'source'];
const cust = (id) => S.customers.find((c) => c.id === +id);
function newCustomer() {
  const c = { id: ++seq.customer, user_id: null, blocked: false, unsubscribed: false, online: false, createdAt: now() };
  c.generatedName = `Visitor #${c.id}`;
  S.customers.push(c);
  return c;
}
function mergeUser(c, u) {
  for (const k of USER_KEYS) if (u && u[k] != null && !(k === 'user_id' && c.user_id)) c[k] = k === 'user_id' ? String(u[k]) : u[k];
}
const custAttrs = (c) => ({ id: c.id, user_id: c.user_id, name: c.name, email: c.email, phone: c.phone, company: c.company,
  custom_data: c.custom_data, blocked: c.blocked, unsubscribed: c.unsubscribed });
function custView(c) {
  const mine = S.chats.filter((ch) => ch.customerId === c.id);
  return { id: c.id, deviceId: (S.devices.find((d) => d.customerId === c.id) || {}).id, name: c.name || null,
    email: c.email || null, unsubscribed: c.unsubscribed, blocked: c.blocked, hasChats: mine.length > 0,
    generatedName: c.generatedName, lastOpenedChatId: mine.length ? mine[mine.length - 1].id : null, avatar: null };
}
function deviceBody(b) {
  const d = (b && b.data) || {}, cu = (d.relationships || {}).customer;
  return { attrs: d.attributes || {}, user: cu && ((cu.data && cu.data.attributes) || cu.attributes) };
}
const deviceResp = (dv) => ({ data: { id: dv.id, type: 'devices', attributes: dv.attributes },
  included: [{ id: String(dv.customerId), type: 'customers', attributes: custAttrs(cust(dv.customerId)) }] });

// ---- chats and messages
const chatOf = (id) => S.chats.find((c) => c.id === +id);
const msgsOf = (chatId) => S.messages.filter((m) => m.chat === chatId);
const chan = (ch) => (ch.type === 'broadcastChat' ? 'broadcastChat' : 'chat');
const uch = (cid, name) => `${name}[${ORG}][${cid}]`;
const unreadIn = (ch) => msgsOf(ch.id).filter((m) => m.from === 'agent' && !m.read).length;
const unreadChats = (cid) => S.chats.filter((ch) => ch.customerId === cid && unreadIn(ch) > 0).length;
function ownChat(customer, id, type) {
  const ch = need(chatOf(id), 404, 'chat_not_found');
  if (ch.customerId !== customer.id) fail(406, 'chat_access_denied');
  if (type && chan(ch) !== type) fail(404, 'chat_not_found');
  return ch;
}
const msgView = (m) => ({ ...m, broadcastChat: m.broadcastChat || null });
function chatView(ch) {
  const ms = msgsOf(ch.id), last = ms[ms.length - 1];
  return { id: ch.id, type: ch.type, broadcastChat: ch.broadcastChat || null, status: ch.status, applicationId: APP.id,
    applications: [APP.id], createdAt: ch.createdAt, lastMessageAt: ch.lastMessageAt, dateToSort: ch.lastMessageAt,
    lastMessage: last ? msgView(last) : null, customer: custView(cust(ch.customerId)), agent: ch.agent,
    lastCommunicatedAgentId: ch.agent, communicatedAgents: ch.communicatedAgents, closedBy: ch.closedBy || null,
    closedAt: ch.closedAt || null, unreadMessagesCount: unreadIn(ch), rating: ch.rating, department: ch.department,
    locked: !!ch.locked, createdBy: ch.createdBy, provider: 'android' };
}
function newChat(customer, type, extra) {
  const ch = { id: ++seq.chat, customerId: customer.id, type, status: 1, createdAt: now(), lastMessageAt: now(), agent: null,
    communicatedAgents: [], rating: null, department: null, createdBy: 'customer', ...extra };
  S.chats.push(ch);
  return ch;
}
function fileOut(f) {
  const up = S.uploads.find((u) => u.cdn_name === f.cdn_name);
  return { resource_type: f.resource_type || (up && /^image\//.test(up.type) ? 'image' : 'raw'),
    url: up ? up.cdn_name : `${BASE}uploads/${encodeURIComponent(f.cdn_name || '')}`, extension: f.extension || (up && up.format) || null,
    cdn_name: f.cdn_name, original_filename: f.original_filename || (up && up.original_filename) || f.cdn_name,
    name: f.original_filename || f.cdn_name, size: f.size || (up && up.size) || 0 };
}
function addMessage(ch, from, b, extra) {
  const kb = (b.content || []).find((c) => c && c.knowledgeBaseArticle);
  const m = { id: ++seq.message, chat: ch.id, cid: b.cid || null, from, type: b.type || 'message', text: b.text || null,
    markdownText: b.markdownText || null, htmlText: b.htmlText || null, subject: b.subject || null, content: b.content || null,
    files: b.file || b.files ? (b.file || b.files).map(fileOut) : null, read: false, edited: false, createdAt: now(),
    attachment: kb ? artRef(kb.knowledgeBaseArticle) : null, ...extra };
  S.messages.push(m);
  ch.lastMessageAt = m.createdAt;
  return m;
}
function emitAdded(ch, m) {
  emit(uch(ch.customerId, ch.type === 'broadcastChat' ? 'broadcastMessage' : 'message') + '.added', msgView(m));
}
const emitChatChanged = (ch) => emit(uch(ch.customerId, chan(ch)) + '.changed', { chat: ch.id, status: ch.status, locked: !!ch.locked });
function emitCounters(ch) {
  emit(uch(ch.customerId, 'chat') + '.unreadMessagesCount', { chat: ch.id, unreadMessagesCount: unreadIn(ch) });
  emit(uch(ch.customerId, 'navCounters') + '.changed', { unreadChatsCount: unreadChats(ch.customerId) });
}
const techMessage = (ch, data) => { const m = addMessage(ch, 'agent', { type: 'tech', text: data.label }, { data, read: true }); emitAdded(ch, m); };
function checkThreshold(customer) {
  const t = APP.attributes.chats_creation_threshold;
  if (t && t.enabled && S.chats.filter((c) => c.customerId === customer.id && c.createdBy === 'customer'
    && c.createdAt > now() - t.time * 1000).length >= t.count) fail(429, 'too_many_chats');
}
const dept = (d) => (d && d.id != null ? +d.id : null);
const agentOf = (ch, id) => D.agents.find((x) => x.id === +(id || ch.agent)) || D.agents.find((x) => x.is_online) || D.agents[0];
function agentFor(ch, id) {
  const a = agentOf(ch, id);
  ch.agent = a.id;
  if (!ch.communicatedAgents.includes(a.id)) ch.communicatedAgents.push(a.id);
  return a;
}
function readChat(customer, ch) {
  const ids = [];
  for (const m of msgsOf(ch.id)) if (m.from === 'agent' && !m.read) { m.read = true; ids.push(m.id); }
  S.reads.push({ chatId: ch.id, customerId: customer.id, messageIds: ids, at: now() });
  for (const id of ids) {
    const m = S.messages.find((x) => x.id === id);
    emit(uch(ch.customerId, 'message') + '.changed', { id, chat: ch.id, read: true, edited: m.edited, content: m.content, files: m.files });
  }
  emitCounters(ch);
}

// ---- knowledge base
const tr = (v, loc) => (v && typeof v === 'object' ? (v[loc] != null ? v[loc] : v[PRIMARY]) : v);
const kbLoc = (l) => (KB.languages.some((x) => x.langTag === l) ? l : PRIMARY);
const kbCat = (id) => KB.categories.find((c) => c.id === +id);
const kbSec = (id) => KB.sections.find((s) => s.id === +id);
const kbOpen = (req, cat) => !cat.protected || kbSessions.has(req.headers['session-token']);
const artUrl = (a, loc) => `${BASE}kb/${loc}/article/${a.id}-${a.slug}`;
const RATING_KEYS = { 1: 'negative', 2: 'neutral', 3: 'positive' };
const ratingsOf = (a) => { const r = { positive: 0, neutral: 0, negative: 0 };
  for (const x of S.articleRatings) if (x.article === a.id && RATING_KEYS[x.type]) r[RATING_KEYS[x.type]]++; return r; };
const parent = (p, loc) => p && { id: p.id, title: tr(p.title, loc), primaryTitle: tr(p.title, PRIMARY) };
function artView(a, loc, full) {
  const title = tr(a.title, loc);
  return { id: a.id, title, slug: a.slug, preview: tr(a.preview, loc), description: tr(a.preview, loc), content: full ? tr(a.content, loc) : undefined,
    viewers: a.viewers || 0, author: a.author, status: 'published', seoVisible: true, pageTitle: title, metaDescription: tr(a.preview, loc),
    createdAt: a.createdAt, updatedAt: a.createdAt, section: parent(kbSec(a.section), loc), category: parent(kbCat(a.category), loc),
    ratingsCount: ratingsOf(a), hasTranslates: Object.keys(a.title), url: artUrl(a, loc) };
}
function secView(s, loc) {
  const arts = KB.articles.filter((a) => a.section === s.id), cat = kbCat(s.category);
  return { id: s.id, title: tr(s.title, loc), slug: s.slug, articlesCount: arts.length, authors: [...new Set(arts.map((a) => a.author))],
    category: s.category, categorySlug: cat.slug, viewers: arts.reduce((n, a) => n + (a.viewers || 0), 0), createdAt: '2024-01-01T00:00:00Z',
    updatedAt: '2024-01-01T00:00:00Z', articles: arts.map((a) => artView(a, loc)), hasPublishedArticles: arts.length > 0 };
}
function catView(c, loc, full) {
  const arts = KB.articles.filter((a) => a.category === c.id);
  const v = { id: c.id, title: tr(c.title, loc), slug: c.slug, description: tr(c.description, loc), logo: null, pageTitle: tr(c.title, loc),
    metaDescription: tr(c.description, loc), createdAt: '2024-01-01T00:00:00Z', hasPublishedArticles: arts.length > 0 };
  if (full) {
    v.sections = KB.sections.filter((s) => s.category === c.id).map((s) => secView(s, loc));
    v.articles = arts.filter((a) => a.section == null).map((a) => artView(a, loc));
  }
  return v;
}
function kbArticle(req, id) {
  const a = need(KB.articles.find((x) => x.id === +id));
  if (!kbOpen(req, kbCat(a.category))) fail(401, 'password_authorization_required');
  return a;
}
const artRef = (id) => { const a = KB.articles.find((x) => x.id === +id); return a ? { id: a.id, title: tr(a.title, PRIMARY), preview: tr(a.preview, PRIMARY) } : null; };
const has = (q, ...vs) => vs.some((v) => String(v || '').replace(/<[^>]*>/g, ' ').toLowerCase().includes(q));

// ---- routes: [method, path pattern, auth, handler(ctx)] ; auth: reg | dev | kb | null
const R = [];
const on = (method, pattern, auth, fn) =>
  R.push({ method, auth, fn, re: new RegExp('^/' + pattern.replace(/:(\w+)/g, '(?<$1>[^/]+)') + '$') });

on('POST', 'new-api/customer/auth', 'reg', ({ body, req }) => {
  if (body.organization !== ORG) fail(400, 'unknown_organization');
  const dv = need(S.devices.find((d) => d.id === +body.device), 400, 'device_not_found');
  let c = null;
  if (body.user_id) {
    c = S.customers.find((x) => x.user_id === String(body.user_id));
    if (!c) { c = cust(dv.customerId); if (c.user_id) c = newCustomer(); c.user_id = String(body.user_id); }
  } else c = (body.customer_id && cust(body.customer_id)) || cust(dv.customerId);
  dv.customerId = c.id;
  S.auth.push({ action: 'auth', customerId: c.id, deviceId: dv.id, at: now() });
  return issue(c.id, dv.id);
});
on('PUT', 'new-api/customer/auth', 'reg', ({ body }) => {
  const t = tokens.get(body.refresh_token);
  if (!t || t.kind !== 'refresh') fail(401, 'invalid_refresh_token');
  revoke(body.refresh_token);
  S.auth.push({ action: 'refresh', customerId: t.customerId, deviceId: t.deviceId, at: now() });
  return issue(t.customerId, t.deviceId);
});
on('DELETE', 'new-api/customer/auth', 'dev', ({ req, customer, device }) => {
  revoke(req.headers.authorization.slice(7));
  S.auth.push({ action: 'logout', customerId: customer.id, deviceId: device && device.id, at: now() });
});
on('GET', 'api/v2/applications/:appId', 'reg', ({ p }) => {
  if (+p.appId !== APP.id) fail(404, 'application_not_found');
  return { is_mobile: true, is_team_online: APP.is_team_online, is_chat_visible: APP.is_chat_visible,
    data: { id: APP.id, type: 'applications', attributes: APP.attributes }, agents: { data: Object.fromEntries(D.agents.map((a) => [a.id, a])) },
    included: [] };
});
on('GET', 'new-api/application/:appId/departments', 'reg', ({ p }) => {
  if (+p.appId !== APP.id) fail(404, 'application_not_found');
  return { data: D.departments };
});
on('POST', 'api/v2/devices', 'reg', ({ body }) => {
  const { attrs, user } = deviceBody(body);
  let c = user && user.user_id != null ? S.customers.find((x) => x.user_id === String(user.user_id)) : null;
  c = c || newCustomer();
  mergeUser(c, user);
  const dv = { id: ++seq.device, customerId: c.id, attributes: attrs, createdAt: now(), updatedAt: now() };
  S.devices.push(dv);
  return deviceResp(dv);
});
on('PATCH', 'api/v2/devices/:id', 'dev', ({ p, body, customer }) => {
  const dv = need(S.devices.find((d) => d.id === +p.id));
  if (dv.customerId !== customer.id) fail(403, 'forbidden');
  const { attrs, user } = deviceBody(body);
  Object.assign(dv.attributes, attrs);
  dv.updatedAt = now();
  mergeUser(customer, user);
  return deviceResp(dv);
});
on('POST', 'api/v2/devices/:id/events', 'dev', ({ p, body, customer }) => {
  const dv = need(S.devices.find((d) => d.id === +p.id));
  if (dv.customerId !== customer.id) fail(403, 'forbidden');
  for (const e of body.data || []) S.events.push({ deviceId: dv.id, customerId: customer.id, ...(e.attributes || {}), at: now() });
});
on('GET', 'api/v2/ping', 'dev', ({ customer }) => { customer.lastPingAt = now(); });
on('GET', 'new-api/customer/unread-chats', 'dev', ({ customer }) => ({ data: { count: unreadChats(customer.id) } }));
on('GET', 'new-api/customer/chat', 'dev', ({ q, customer }) => {
  const sq = (q.searchQuery || '').toLowerCase();
  let list = S.chats.filter((ch) => ch.customerId === customer.id && (!q.assignee || ch.agent === +q.assignee)
    && (!sq || msgsOf(ch.id).some((m) => has(sq, m.text, m.markdownText))));
  list = list.sort((a, b) => (q.orderBy === 'unread' ? (unreadIn(b) > 0) - (unreadIn(a) > 0) : 0) || b.lastMessageAt - a.lastMessageAt || b.id - a.id);
  const off = +q.offset || 0;
  return { data: list.slice(off, off + (+q.limit || 100)).map(chatView) };
});
on('POST', 'new-api/customer/chat', 'dev', ({ body, customer }) => {
  checkThreshold(customer);
  const ch = newChat(customer, 'chat', { department: dept(body.department) });
  const ms = (body.messages || []).map((m) => addMessage(ch, 'customer', m));
  emit(uch(customer.id, 'chat') + '.added', chatView(ch));
  ms.forEach((m) => emitAdded(ch, m));
  return { data: chatView(ch) };
});
for (const kind of ['chat', 'broadcast-chat']) {
  const type = kind === 'chat' ? 'chat' : 'broadcastChat';
  on('GET', `new-api/customer/${kind}/:id`, 'dev', ({ p, customer }) => ({ data: chatView(ownChat(customer, p.id, type)) }));
  on('GET', `new-api/customer/${kind}/:id/messages`, 'dev', ({ p, q, customer }) => {
    const ch = ownChat(customer, p.id, type), off = +q.offset || 0;
    const list = msgsOf(ch.id).filter((m) => !q.before || m.id < +q.before).reverse();
    return { data: list.slice(off, off + (+q.limit || 20)).map(msgView) };
  });
  on('PUT', `new-api/customer/${kind}/:id/read`, 'dev', ({ p, customer }) => { readChat(customer, ownChat(customer, p.id, type)); });
}
on('POST', 'new-api/customer/chat/:id/messages', 'dev', ({ p, body, customer }) => {
  const ch = ownChat(customer, p.id, 'chat');
  if (ch.status === 5) fail(406, 'chat_closed');
  const m = addMessage(ch, 'customer', body);
  emitAdded(ch, m);
  return { data: msgView(m) };
});
on('PUT', 'new-api/customer/chat/:id/messages/:mid', 'dev', ({ p, body, customer }) => {
  const ch = ownChat(customer, p.id, 'chat');
  const m = need(S.messages.find((x) => x.id === +p.mid && x.chat === ch.id && x.from === 'customer'));
  for (const k of ['text', 'markdownText', 'htmlText', 'content']) if (body[k] !== undefined) m[k] = body[k];
  m.edited = true;
  emit(uch(customer.id, 'message') + '.changed', { id: m.id, chat: ch.id, read: m.read, edited: true, content: m.content, files: m.files });
  return { data: msgView(m) };
});
function botReply(ch, option, value) {
  const m = addMessage(ch, 'customer', { type: 'optionSelectionReply', text: value || option },
    { parameters: { fieldType: 'dataCollectionReply', option, value } });
  emitAdded(ch, m);
  return { data: msgView(m) };
}
on('POST', 'new-api/customer/chat/:id/messages/option-selection-reply', 'dev', ({ p, body, customer }) => {
  const ch = ownChat(customer, p.id, 'chat');
  const opt = msgsOf(ch.id).flatMap((m) => (m.parameters && m.parameters.options) || []).find((o) => o.id === body.option);
  return botReply(ch, body.option, opt && opt.value);
});
on('POST', '', 'dev', ({ body, customer }) => {
  const r = (body.variables || {}).reply || {};
  const m = need(S.messages.find((x) => r.replyId != null && (x.externalId === r.replyId || String(x.id) === String(r.replyId))
    && chatOf(x.chat).customerId === customer.id));
  return botReply(chatOf(m.chat), r.option, r.value);
});
on('POST', 'new-api/customer/broadcast-chat/:id/reply', 'dev', ({ p, body, customer }) => {
  const bc = ownChat(customer, p.id, 'broadcastChat');
  const ch = newChat(customer, 'chat', { department: dept(body.department), broadcastChat: bc.id, agent: bc.agent,
    communicatedAgents: [...bc.communicatedAgents] });
  const m = addMessage(ch, 'customer', body.message || {});
  emit(uch(customer.id, 'chat') + '.added', chatView(ch));
  emitAdded(ch, m);
  return { data: chatView(ch) };
});
on('PUT', 'new-api/customer/chat/:id', 'dev', ({ p, body, customer }) => {
  const ch = ownChat(customer, p.id, 'chat');
  if (body.rating != null) {
    ch.rating = +body.rating;
    S.ratings.push({ chatId: ch.id, customerId: customer.id, rating: ch.rating, at: now() });
    techMessage(ch, { label: 'set_rating', rating: ch.rating, by: 'customer' });
  }
  if (body.status != null) {
    if (+body.status !== 5) fail(400, 'status_not_allowed');
    Object.assign(ch, { status: 5, closedAt: now(), closedBy: 'customer' });
    techMessage(ch, { label: 'chat_status_changed', status: 5, by: 'customer' });
  }
  emitChatChanged(ch);
});
for (const [kind, v] of [['auto-messages', 'v2'], ['manual-messages', 'v3']]) {
  on('POST', `api/${v}/${kind}/:action/:bid`, 'dev', ({ p, customer }) => {
    if (!['opened', 'clicked', 'replied'].includes(p.action)) fail(404, 'not_found');
    S.metrics.push({ kind: kind.split('-')[0], action: p.action, broadcastId: +p.bid, customerId: customer.id, at: now() });
  });
}
// A stored file's name is its own address here, so the SDK loads it as a direct link.
function store(name, type, data, by) {
  const ext = (/\.([^.]+)$/.exec(name) || [])[1] || null;
  const up = { cdn_name: `${BASE}uploads/${rnd()}${ext ? '.' + ext : ''}`, original_filename: name, format: ext,
    type: type || 'application/octet-stream', size: data.length, ...by, at: now() };
  S.uploads.push(up);
  Object.defineProperty(up, 'bytes', { value: data });
  return up;
}
on('POST', 'uploadcare', 'dev', ({ req, raw, customer }) => {
  const f = need(multipart(raw, req.headers['content-type'] || '').file, 400, 'file_required');
  const up = store(f.filename || 'file', f.type, f.data, { customerId: customer.id });
  return { original_filename: up.original_filename, url: up.cdn_name, format: up.format, cdn_name: up.cdn_name, size: up.size };
});
on('GET', 'uploads/:name', null, ({ p, res }) => {
  const up = need(S.uploads.find((u) => u.cdn_name === `${BASE}uploads/${decodeURIComponent(p.name)}`));
  res.writeHead(200, { 'Content-Type': up.type, 'Content-Length': up.size });
  res.end(up.bytes);
  return res;
});
on('GET', 'privacy', null, ({ res }) => { res.writeHead(200, { 'Content-Type': 'text/plain' }); res.end('Privacy policy (stand-in)'); return res; });

// knowledge base
on('GET', 'api/sdk/android/knowledgebase', 'kb', () => ({ data: [{ cname: KB.cname, hasPublishedArticles: KB.articles.length > 0,
  headerText: tr(KB.headerText, PRIMARY), languages: KB.languages }] }));
on('GET', 'api/sdk/android/categories/:loc', 'kb', ({ p }) => ({ data: KB.categories.map((c) => catView(c, kbLoc(p.loc))) }));
on('GET', 'api/sdk/android/category/:id/data/:loc', 'kb', ({ p, req }) => {
  const c = need(kbCat(p.id));
  if (!kbOpen(req, c)) fail(401, 'password_authorization_required');
  return { data: catView(c, kbLoc(p.loc), true) };
});
on('GET', 'api/sdk/android/article/:id/:loc', 'kb', ({ p, req }) => ({ data: artView(kbArticle(req, p.id), kbLoc(p.loc), true) }));
on('GET', 'api/sdk/android/article/:id/link/:loc', 'kb', ({ p, req }) => {
  const a = kbArticle(req, p.id), loc = kbLoc(p.loc);
  return { title: tr(a.title, loc), preview: artUrl(a, loc) };
});
on('POST', 'api/sdk/android/article/:id/viewers/:loc', 'kb', ({ p, req }) => {
  const a = kbArticle(req, p.id);
  a.viewers = (a.viewers || 0) + 1;
  S.metrics.push({ kind: 'article', action: 'viewed', articleId: a.id, locale: kbLoc(p.loc), at: now() });
  return { data: { id: a.id, viewers: a.viewers } };
});
on('POST', 'api/sdk/android/rating/:id/:loc', 'kb', ({ p, req, body }) => {
  const a = kbArticle(req, p.id), r = { id: ++seq.rating, article: a.id, locale: kbLoc(p.loc), type: +body.type, at: now() };
  S.articleRatings.push(r);
  return { data: { id: r.id }, message: { info: 'Thank you for your feedback' } };
});
on('PUT', 'api/sdk/android/rating/:rid', 'kb', ({ p, body }) => {
  const r = need(S.articleRatings.find((x) => x.id === +p.rid));
  Object.assign(r, { type: +body.type, at: now() });
  return { data: { id: r.id }, message: { info: 'Thank you for your feedback' } };
});
on('GET', 'api/sdk/android/search/:loc', 'kb', ({ p, q, req }) => {
  const loc = kbLoc(p.loc), s = String(q.query || '').trim().toLowerCase(), open = (cid) => kbOpen(req, kbCat(cid));
  const e = !s ? { categories: [], sections: [], articles: [] } : {
    categories: KB.categories.filter((c) => open(c.id) && has(s, tr(c.title, loc), tr(c.description, loc))).map((c) => catView(c, loc)),
    sections: KB.sections.filter((x) => open(x.category) && has(s, tr(x.title, loc))).map((x) => secView(x, loc)),
    articles: KB.articles.filter((a) => open(a.category) && has(s, tr(a.title, loc), tr(a.content, loc))).map((a) => artView(a, loc)) };
  return { data: { entities: e, resultsCount: e.categories.length + e.sections.length + e.articles.length } };
});
on('POST', 'api/sdk/android/login', 'kb', ({ body }) => {
  if (body.password !== KB.password) fail(401, 'unauthorized');
  const t = rnd();
  kbSessions.add(t);
  return { sessionToken: t };
});
on('GET', 'api/sdk/android/parse-link', 'kb', ({ q }) => {
  const m = need(/\/kb\/([\w-]+)\/(article|category)\/(\d+)/.exec(q.url || ''));
  need(m[2] === 'article' ? KB.articles.find((a) => a.id === +m[3]) : kbCat(m[3]));
  return { data: { id: +m[3], kind: m[2], langTag: m[1] } };
});

// agent side, for tests and the example host; a file given with its bytes (base64 `data`) is stored here
const agentFile = ({ data, ...f }) => (data == null ? f
  : { ...f, cdn_name: store(f.original_filename || 'file', f.type, Buffer.from(data, 'base64'), { from: 'agent' }).cdn_name });
on('POST', '_agent/message', null, ({ body }) => {
  const ch = need(chatOf(body.chatId), 404, 'chat_not_found'), a = agentFor(ch, body.agentId);
  if (body.locked != null) { ch.locked = !!body.locked; ch.status = 2; emitChatChanged(ch); }
  const m = addMessage(ch, 'agent', { type: body.type, text: body.text, markdownText: body.markdownText, content: body.content, files: body.files && body.files.map(agentFile) },
    { agent: a.id, parameters: body.parameters || null, externalId: body.externalId || null, broadcast: ch.broadcast || null, data: body.data });
  emitAdded(ch, m);
  if (ch.status === 1) { ch.status = 2; emitChatChanged(ch); }
  emitCounters(ch);
  return { data: msgView(m) };
});
on('POST', '_agent/close', null, ({ body }) => {
  const ch = need(chatOf(body.chatId), 404, 'chat_not_found');
  Object.assign(ch, { status: 5, closedAt: now(), closedBy: 'agent' });
  techMessage(ch, { label: 'chat_status_changed', status: 5, by: 'agent' });
  if (body.ratingType) techMessage(ch, { label: 'request_rating', ratingType: +body.ratingType });
  emitChatChanged(ch);
  return { data: chatView(ch) };
});
on('POST', '_agent/broadcast', null, ({ body }) => {
  const c = need(cust(body.customerId), 404, 'customer_not_found');
  const ch = newChat(c, 'broadcastChat', { createdBy: 'agent', status: 2 });
  ch.broadcastChat = ch.id;
  ch.broadcast = { id: +body.broadcastId || ch.id, type: +body.type || 1, sendingType: +body.sendingType || 1, chat: ch.id };
  const a = agentFor(ch, body.agentId);
  const m = addMessage(ch, 'agent', { text: body.text }, { agent: a.id, broadcast: ch.broadcast, broadcastChat: ch.id });
  emit(uch(c.id, 'broadcastChat') + '.added', chatView(ch));
  emitAdded(ch, m);
  emitCounters(ch);
  return { data: chatView(ch) };
});
on('POST', '_agent/typing', null, ({ body }) => {
  const ch = need(chatOf(body.chatId), 404, 'chat_not_found'), a = agentOf(ch, body.agentId);
  emit(`typingInsight[${ORG}][${ch.id}]`, { user: { type: 'agent', id: a.id, name: a.full_name, avatar: a.avatar }, messageText: body.text || '' });
  return { data: { chat: ch.id, agent: a.id } };
});
// the customer's requests are answered this many ms late, so a test can see what shows meanwhile
let latency = 0;
on('POST', '_agent/latency', null, ({ body }) => { latency = +body.ms || 0; });
on('POST', '_agent/online', null, ({ body }) => {
  const a = need(D.agents.find((x) => x.id === +body.agentId), 404, 'agent_not_found');
  a.is_online = !!body.online;
  emit(`agent[${ORG}].changed`, { id: a.id, online: a.is_online });
  return { data: a };
});
on('POST', '_agent/customer-changed', null, ({ body }) => {
  const c = need(cust(body.customerId), 404, 'customer_not_found');
  if (body.blocked != null) c.blocked = !!body.blocked;
  emit(uch(c.id, 'customer') + '.changed', { id: c.id, online: c.online, blocked: c.blocked, unsubscribed: c.unsubscribed });
  return { data: custAttrs(c) };
});
// the next KB request is refused with a bare 403, as for a knowledge base closed to this customer
on('POST', '_agent/kb-restrict', null, () => { kbRestrictNext = true; return {}; });
// the application's settings change, e.g. { attributes: { allow_file_attachment: false } } or { reset: true };
// the SDK reads them as it loads the application
on('POST', '_agent/application', null, ({ body }) => {
  const { reset, attributes, ...top } = body;
  if (reset) Object.assign(APP, JSON.parse(APP_DEFAULTS));
  Object.assign(APP, top);
  Object.assign(APP.attributes, attributes);
  return { data: { ...APP, secret: undefined } };
});
on('GET', '_agent/state', null, () => S);

// ---- http plumbing
function multipart(buf, ctype) {
  const m = /boundary="?([^";]+)"?/.exec(ctype), parts = {};
  if (!m) return parts;
  const sep = Buffer.from('--' + m[1]);
  for (let i = buf.indexOf(sep); i >= 0;) {
    const next = buf.indexOf(sep, i + sep.length);
    if (next < 0) break;
    const part = buf.subarray(i + sep.length + 2, next - 2), he = part.indexOf('\r\n\r\n'), head = part.subarray(0, he).toString();
    const name = (/ name="([^"]*)"/.exec(head) || [])[1];
    if (name) parts[name] = { filename: (/filename="([^"]*)"/.exec(head) || [])[1], type: (/content-type:\s*([^\r\n]+)/i.exec(head) || [])[1],
      data: Buffer.from(part.subarray(he + 4)) };
    i = next;
  }
  return parts;
}
function parseBody(raw, ctype) {
  if (!raw.length) return {};
  if (/json/.test(ctype)) return JSON.parse(raw.toString());
  if (/urlencoded/.test(ctype)) return Object.fromEntries(new URLSearchParams(raw.toString()));
  return {};
}
function send(res, status, obj) {
  const body = obj === undefined ? '' : JSON.stringify(fill(obj));
  res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(body) });
  res.end(body);
}
const server = http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost'), pth = url.pathname.replace(/\/+$/, '') || '/';
    let status = 200;
    try {
      const matches = R.filter((r) => r.re.test(pth));
      const r = need(matches.find((x) => x.method === req.method), matches.length ? 405 : 404, matches.length ? 'method_not_allowed' : 'not_found');
      const raw = Buffer.concat(chunks);
      const ctx = { req, res, raw, p: r.re.exec(pth).groups || {}, q: Object.fromEntries(url.searchParams),
        body: /multipart/.test(req.headers['content-type']) ? {} : parseBody(raw, req.headers['content-type'] || '') };
      if (r.auth === 'reg' || r.auth === 'kb') regAuth(req);
      if (r.auth === 'kb' && kbRestrictNext) { kbRestrictNext = false; fail(403, ''); }
      if (r.auth === 'dev') Object.assign(ctx, devAuth(req));
      const out = r.fn(ctx);
      if (out !== res && r.auth === 'dev' && latency) setTimeout(() => send(res, 200, out), latency);
      else if (out !== res) send(res, 200, out);
    } catch (e) {
      status = e.status || (e instanceof SyntaxError ? 400 : 500);
      if (status === 500) console.error(e);
      send(res, status, e.code === '' ? undefined : { code: e.code || 'error', message: e.message });
    }
    if (VERBOSE) console.error(`${req.method} ${req.url} -> ${status}`);
  });
});

// ---- socket.io (D5)
const io = new Server(server, { path: '/service-socket.io', transports: ['websocket'], serveClient: false });
const emit = (ch, payload) => io.to(ch).emit(ch, fill(payload));
const obj = (d) => { try { return typeof d === 'string' ? JSON.parse(d) : d || {}; } catch (e) { return {}; } };
function allowed(sock, ch) {
  const m = /^(\w+)\[([^\]]+)\](?:\[(\w+)\])?/.exec(ch || '');
  if (!m || m[2] !== ORG) return false;
  if (m[1] === 'typingInsight' && m[3]) { const c = chatOf(m[3]); return !!c && c.customerId === sock.data.cid; }
  return !m[3] || m[1] === 'application' || +m[3] === sock.data.cid;
}
function setOnline(cid, online) {
  const c = cust(cid);
  if (!c || c.online === online) return;
  c.online = online;
  emit(uch(c.id, 'customer') + '.changed', { id: c.id, online });
}
io.on('connection', (sock) => {
  sock.on('register', (d) => {
    d = obj(d);
    const t = tokens.get(d.secret);
    if (d.organization !== ORG || !t || t.kind !== 'access' || t.expiresAt < now() || t.customerId !== +d.id) return sock.emit('unauthorized', { id: d.id });
    sock.data.cid = t.customerId;
    setOnline(t.customerId, true);
  });
  sock.on('subscribe', (d) => { d = obj(d); if (allowed(sock, d.event_id)) sock.join(d.event_id); });
  sock.on('unsubscribe', (d) => sock.leave(obj(d).event_id));
  sock.on('message', (d) => {
    d = obj(d);
    const m = /^typingInsight\[[^\]]+\]\[(\d+)\]$/.exec(d.event_id || '');
    if (!m || !allowed(sock, d.event_id)) return;
    const data = d.event_data || {};
    S.typing.push({ chatId: +m[1], customerId: sock.data.cid, messageText: data.messageText || null, at: now() });
    sock.to(d.event_id).emit(d.event_id, data);
  });
  sock.on('disconnect', () => {
    const cid = sock.data.cid;
    if (cid && ![...io.sockets.sockets.values()].some((s) => s !== sock && s.data.cid === cid)) setOnline(cid, false);
  });
});

server.listen(+(arg('--port') || 0), '127.0.0.1', () => {
  BASE = `http://${arg('--host') || '127.0.0.1'}:${server.address().port}/`;
  console.log(`BASE_URL ${BASE}`);
});
