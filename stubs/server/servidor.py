#!/usr/bin/env python3
"""Stand-in for the app's web server, written from the client code (repository/*.java and the DAO
writers they call). The real server is not part of this repository; this one answers from its own
data file and refuses every licence request.

Usage: python3 servidor.py PORTA [--dados ARQUIVO]
  PORTA 0 picks a free port; the port in use is always printed on the first line of stdout.
  --dados  data file (default: dados.json beside this script).
Listens on 127.0.0.1 only. Requests are form-encoded POSTs (any path); replies are JSON objects in
ASCII (the client decodes ISO-8859-1). Received e-mails and free users' names/e-mails are appended,
one JSON object per line, to emails.log and usuarios.log beside the data file.

Data file: {"versao": int (default 59), "catalogo": {table name: [rows]}, "mensagens": [rows],
"musicas_parceiros": [rows]}. Keys are the wire names (string resource values). Every catalogue
row also carries "alterado_em" ("yyyy-MM-dd HH:mm:ss"), its change date, which is not sent.
"""
import argparse
import datetime
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

# Update reply keys, in the order WebserverAtualizar reads them.
TABELAS = ["acordes", "audio_musica", "Dicas_musico", "trofeu", "link", "cds", "Musicas_louvemos",
           "categoria", "sub_categoria", "Artistas", "Videos", "titulo_parceiros", "sobre_app"]
FORMATO_DATA = "%Y-%m-%d %H:%M:%S"
# Licence calls (param_geral) always refuse.
RECUSAS_LICENCA = {
    "valida_usuario": "Não foi possível validar a chave informada.",
    "vincula_usuario": "Não foi possível vincular o usuário a esta chave.",
    "verifica_licenca": "Licença não encontrada para este aparelho.",
    "remove_licenca": "Não foi possível remover a licença.",
}
SEM_LICENCA = "Operação disponível somente com licença ativa."
NAO_RECONHECIDA = "Solicitação não reconhecida."

trava = threading.Lock()


def le_data(texto):
    try:
        return datetime.datetime.strptime(texto, FORMATO_DATA)
    except (TypeError, ValueError):
        return None


class Dados:
    def __init__(self, caminho):
        with open(caminho, encoding="utf-8") as arquivo:
            dados = json.load(arquivo)
        self.pasta = os.path.dirname(os.path.abspath(caminho))
        self.versao = dados.get("versao", 59)
        self.mensagens = dados.get("mensagens", [])
        self.musicas_parceiros = dados.get("musicas_parceiros", [])
        self.catalogo = {}
        for tabela in TABELAS:
            linhas = []
            for linha in dados.get("catalogo", {}).get(tabela, []):
                linha = dict(linha)
                alterado_em = le_data(linha.pop("alterado_em", None))
                if alterado_em is None:
                    raise ValueError("linha sem alterado_em válido em %s: %r" % (tabela, linha))
                linhas.append((alterado_em, linha))
            self.catalogo[tabela] = linhas

    def registra(self, nome_arquivo, registro):
        registro = dict(registro, recebido_em=datetime.datetime.now().strftime(FORMATO_DATA))
        with trava, open(os.path.join(self.pasta, nome_arquivo), "a", encoding="utf-8") as arquivo:
            arquivo.write(json.dumps(registro, ensure_ascii=False) + "\n")

    def responde(self, form):
        if "geral" in form:
            if form["geral"] == "email":
                self.registra("emails.log", {"titulo": form.get("titulo", ""), "assunto": form.get("assunto", ""),
                                             "email": form.get("email", "")})
                return {"val": 1, "mensagem": "E-mail recebido."}
            return {"val": 0, "mensagem": RECUSAS_LICENCA.get(form["geral"], NAO_RECONHECIDA)}
        if "restaurar" in form:
            if form["restaurar"] == "atualizacao":
                # A missing or unreadable date ("0", null) means "never updated": everything goes.
                desde = le_data(form.get("data_att"))
                resposta = {tabela: [linha for alterado_em, linha in self.catalogo[tabela]
                                     if desde is None or alterado_em > desde] for tabela in TABELAS}
                resposta["versao"] = self.versao
                resposta["mensagem"] = "Verificação de atualização concluída."
                return resposta
            if form["restaurar"] == "mensagem":
                return {"mensagem": "Mensagens verificadas.", "dados": self.mensagens}
            if form["restaurar"] == "musicas_parceiros":
                return {"mensagem": "Músicas de parceiros carregadas.", "dados": self.musicas_parceiros}
            return {"val": 0, "mensagem": SEM_LICENCA}
        if form.get("sincronizar") == "usuario_versao_free":
            self.registra("usuarios.log", {"nome": form.get("nome", ""), "email": form.get("email", "")})
            return {"val": 1, "mensagem": "Dados recebidos."}
        if "sincronizar" in form or "remover" in form:
            return {"val": 0, "mensagem": SEM_LICENCA}
        return {"val": 0, "mensagem": NAO_RECONHECIDA}


class Atendente(BaseHTTPRequestHandler):
    dados = None

    def do_POST(self):
        corpo = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("ascii", "replace")
        form = {chave: valores[0] for chave, valores in parse_qs(corpo, keep_blank_values=True).items()}
        resposta = json.dumps(self.dados.responde(form), ensure_ascii=True).encode("ascii")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(resposta)))
        self.end_headers()
        self.wfile.write(resposta)

    def log_message(self, formato, *args):
        # Quiet: a test reading only stdout must not block on a full stderr pipe.
        pass


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's web server.")
    parser.add_argument("porta", type=int, help="port on 127.0.0.1 (0 = pick a free one)")
    parser.add_argument("--dados", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "dados.json"),
                        help="data file (default: dados.json beside this script)")
    args = parser.parse_args()
    Atendente.dados = Dados(args.dados)
    servidor = ThreadingHTTPServer(("127.0.0.1", args.porta), Atendente)
    servidor.daemon_threads = True
    print(servidor.server_address[1], flush=True)
    try:
        servidor.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
