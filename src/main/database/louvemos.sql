-- Schema and starter data of the bundled SQLite database. The pom builds it with sqlite3 into
-- target/assets/db/louvemos and aapt packs it as assets/db/louvemos; ConectorBanco copies that
-- file byte for byte on first start and never creates a table itself, so this file is the
-- schema. Table and column names equal the values of the tabela_* and campo_* string resources
-- (mensagens.data_att is param_data_att). PRAGMA user_version stays 0: the helper opens the
-- file with version 1.
--
-- Song content (musicas_louvemos_conteudo, musicas_adicionadas_conteudo), as DaoMusicas and
-- MontagemMusica read it:
--   estrofe, refrao: the verses (choruses) joined by "="; the lines of one verse joined by "//".
--     A chord line holds the chord names, placed with spaces over the columns of the lyric line
--     that follows it (the song page uses a monospace font). Each line starts with one space: a
--     chord is transposed only when a space, "/" or "(" stands before its letter. Chords stand
--     at least two spaces apart. In a lyric line "<" and ">" enclose the syllable under a chord
--     (underlined when the sublinhado setting is on, dropped otherwise) and take no column.
--   sequencia_estrofe, sequencia_refrao: one entry per verse (chorus) joined by "/", each entry
--     one code per line joined by "-": 0 = chord line (hidden when chords are hidden),
--     1 = lyric line (also what the search text is built from).
--   montagem_normal, montagem_repeticao: the blocks in the order shown, joined by "-": E<n> is
--     verse n and R<n> chorus n, counted from 0. montagem_repeticao is used when "repetir
--     refrão" is on (the chorus again after the last verse), montagem_normal otherwise.
--   Example, song 3, first verse, first two of its eight lines, with sequencia_estrofe
--   "0-1-0-1-0-1-0-1/...":
--     ' C                  G//' || ' <A>ntes que o sol des<pe>rte no horizonte//' || ...
-- Musicas_louvemos.autor holds artist ids as "[id]" joined by "-", categoria sub_categoria ids
-- as "[id]" joined by "-", cd a cds id as "[id]" ("[0]" = none). Campo_pesquisa holds name,
-- author and lyric text without accents and punctuation (StringUtils.replaceUTFCharacters).
--
-- Chord diagrams (acordes): sequencia_violao = six entries from the low E string to the high e
-- string, joined by "-", each "x" (muted), "0" (open) or a fret number, e.g. C = "x-3-2-0-1-0";
-- flag_violao = 1 when a guitar sequence is stored, else 0 and the sequence is "".
-- sequencia_teclado = the pressed keys as semitone indexes counted from the lowest C of a
-- two-octave keyboard (0..23), joined by "-", e.g. C = "0-4-7"; flag_teclado likewise.

BEGIN TRANSACTION;

CREATE TABLE controle_app (_id INTEGER PRIMARY KEY, versao INTEGER, chave TEXT, avaliacao INTEGER, dia_atualizacao TEXT);
CREATE TABLE configuracao_app (_id INTEGER PRIMARY KEY, busca_automatica INTEGER, buscar_por TEXT, carrega_artista INTEGER,
    carrega_musica INTEGER, email TEXT, fonte INTEGER, iniciar_na_pagina INTEGER, modelo_fonte INTEGER,
    modelo_rolagem INTEGER, nome TEXT, simplificar_busca INTEGER);
CREATE TABLE configuracao_musica (id_lista INTEGER, id_musica INTEGER, acordes_visiveis INTEGER, contraste INTEGER,
    cor_acorde TEXT, cor_fundo TEXT, cor_letra TEXT, remover_espaco INTEGER, repetir_refrao INTEGER, rolagem INTEGER,
    rolagem_automatica INTEGER, sublinhado INTEGER, tamanho_fonte INTEGER);

-- The user's lists, notes and own songs: empty in the shipped file.
CREATE TABLE listas (id_lista INTEGER, nome TEXT, flag INTEGER);
CREATE TABLE musicas_da_lista (id_lista INTEGER, id_musica INTEGER, flag INTEGER, tom INTEGER, editada INTEGER);
CREATE TABLE anotacao (id_musica INTEGER, id_lista INTEGER, anotacao TEXT);
-- montagem_normal and montagem_repeticao here are written only by the migration of the oldest
-- layout (ConectorBanco.Atualiza_musicas); the app reads them from the content table.
CREATE TABLE musicas_adicionadas (id_musica INTEGER, nome TEXT, autor TEXT, cd TEXT, categoria TEXT, tom INTEGER,
    favorito INTEGER, titulo INTEGER, gratuito INTEGER, montagem_normal TEXT, montagem_repeticao TEXT);
CREATE TABLE musicas_adicionadas_conteudo (id_musica INTEGER, estrofe TEXT, refrao TEXT, montagem_normal TEXT,
    montagem_repeticao TEXT, sequencia_estrofe TEXT, sequencia_refrao TEXT);

-- Catalogue, also rewritten by the update reply.
CREATE TABLE Musicas_louvemos (id_musica INTEGER, nome TEXT, autor TEXT, cd TEXT, categoria TEXT, tom INTEGER,
    ativo INTEGER, favorito INTEGER, ordem INTEGER, trecho TEXT);
CREATE TABLE musicas_louvemos_conteudo (id_musica INTEGER, estrofe TEXT, refrao TEXT, montagem_normal TEXT,
    montagem_repeticao TEXT, sequencia_estrofe TEXT, sequencia_refrao TEXT);
CREATE TABLE Campo_pesquisa (id_musica INTEGER, nome TEXT, autor TEXT, trecho TEXT, flag INTEGER);
CREATE TABLE Artistas (_id INTEGER PRIMARY KEY, nome TEXT, pesquisa TEXT, ativo INTEGER);
CREATE TABLE categoria (_id INTEGER PRIMARY KEY, nome TEXT, ativo INTEGER, ordem INTEGER);
CREATE TABLE sub_categoria (_id INTEGER PRIMARY KEY, id_categoria INTEGER, nome TEXT, abreviacao TEXT, ativo INTEGER,
    ordem INTEGER);
CREATE TABLE cds (_id INTEGER PRIMARY KEY, nome TEXT, link TEXT, ativo INTEGER);
CREATE TABLE link (_id INTEGER PRIMARY KEY, nome TEXT, link TEXT, ativo INTEGER);
CREATE TABLE Videos (id_musica INTEGER, link TEXT, ativo INTEGER);
CREATE TABLE audio_musica (id_musica INTEGER, duracao INTEGER, ativo INTEGER);
-- texto holds the year of the trophy.
CREATE TABLE trofeu (id_musica INTEGER, trofeu INTEGER, texto INTEGER, ativo INTEGER);
CREATE TABLE acordes (_id INTEGER PRIMARY KEY, acorde TEXT, sequencia_violao TEXT, sequencia_teclado TEXT,
    flag_violao INTEGER, flag_teclado INTEGER);
CREATE TABLE titulo_parceiros (id_titulo INTEGER, nome TEXT, flag INTEGER, ativo INTEGER);
CREATE TABLE sobre_app (_id INTEGER PRIMARY KEY, titulo TEXT, mensagem TEXT, ativo INTEGER, plataforma INTEGER,
    ordem INTEGER);
-- dia is TEXT: "0" until the tip is shown, then the date; "dia > 0" compares as text.
CREATE TABLE Dicas_musico (_id INTEGER PRIMARY KEY, titulo TEXT, dica TEXT, ativo INTEGER, dia TEXT);
CREATE TABLE mensagens (id_mensagem INTEGER, titulo TEXT, mensagem TEXT, ativo INTEGER, plataforma INTEGER,
    ordem INTEGER, data_att TEXT);
CREATE TABLE historia (_id INTEGER PRIMARY KEY, titulo TEXT, texto TEXT);

-- Control row: versao = ConectorBanco.versao_do_app (a lower one would make the next start migrate
-- the fresh copy); chave "0" = no licence; dia_atualizacao = date of this bundled data.
INSERT INTO controle_app (_id, versao, chave, avaliacao, dia_atualizacao) VALUES (1, 59, '0', 0, '2026-01-01 00:00:00');

-- Defaults of MusicUtils.appDefaultConfig(); nome and email hold a single space when empty.
INSERT INTO configuracao_app (_id, busca_automatica, buscar_por, carrega_artista, carrega_musica, email, fonte, iniciar_na_pagina, modelo_fonte, modelo_rolagem, nome, simplificar_busca)
    VALUES (1, 1, '0', 1, 1, ' ', 0, 0, 1, 1, ' ', 0);

-- Defaults of MusicUtils.musicDefaultConfig(), the fallback row (list 0, song 0) that
-- DaoGeral.Carrega_configuracao_musica returns when a song has no settings of its own.
INSERT INTO configuracao_musica (id_lista, id_musica, acordes_visiveis, contraste, cor_acorde, cor_fundo, cor_letra, remover_espaco, repetir_refrao, rolagem, rolagem_automatica, sublinhado, tamanho_fonte)
    VALUES (0, 0, 1, 0, '#ff0000', '#ffffff', '#000901', 0, 0, 0, 1, 1, 0);

-- Links, looked up by name (the link_* string values, and the menu captions rs21, ead and
-- submenu_tv_online).
-- webserver "#" = none stored, so DaoGeral.Carrega_link falls back to its built-in address.
INSERT INTO link (_id, nome, link, ativo) VALUES
    (1, 'webserver', '#', 1),
    (2, 'audio', 'https://audio.example.org/musicas/', 1),
    (3, 'playstore', 'https://store.example.com/apps/cancioneiro', 1),
    (4, 'tutorial_pdf', 'https://www.example.org/ajuda/tutorial.pdf', 1),
    (5, 'facebook', 'https://social.example.com/cancioneiro', 1),
    (6, 'twitter', 'https://microblog.example.com/cancioneiro', 1),
    (7, 'canal_videos', 'https://videos.example.com/canal/cancioneiro', 1),
    (8, 'email_atendimento', 'atendimento@example.org', 1),
    (9, 'numero_whats', '5511999990000', 1),
    (10, 'atendimento_online', 'https://atendimento.example.org/chat', 1),
    (11, 'licenca', 'https://www.example.org/licenca', 1),
    (12, 'Rádio', 'https://www.example.org/rs21', 1),
    (13, 'Ensino a distância', 'https://ead.example.org/', 1),
    (14, 'TV online', 'https://tv.example.org/ao-vivo/stream.mp4', 1);

-- Categories and their subcategories; songs refer to subcategory ids as "[id]".
INSERT INTO categoria (_id, nome, ativo, ordem) VALUES
    (1, 'Momentos da celebração', 1, 1),
    (2, 'Temas', 1, 2),
    (3, 'Tempos do ano', 1, 3);
INSERT INTO sub_categoria (_id, id_categoria, nome, abreviacao, ativo, ordem) VALUES
    (1, 1, 'Entrada', 'ENT', 1, 1),
    (2, 1, 'Ofertório', 'OFE', 1, 2),
    (3, 1, 'Comunhão', 'COM', 1, 3),
    (4, 1, 'Final', 'FIN', 1, 4),
    (5, 2, 'Louvor', 'LOU', 1, 5),
    (6, 2, 'Adoração', 'ADO', 1, 6),
    (7, 2, 'Espírito Santo', 'ES', 1, 7),
    (8, 2, 'Gratidão', 'GRA', 1, 8),
    (9, 3, 'Advento', 'ADV', 1, 9),
    (10, 3, 'Natal', 'NAT', 1, 10),
    (11, 3, 'Quaresma', 'QUA', 1, 11),
    (12, 3, 'Páscoa', 'PAS', 1, 12);

-- Artists; pesquisa is the name in lower case without accents, as the artist search compares it.
INSERT INTO Artistas (_id, nome, pesquisa, ativo) VALUES
    (1, 'Ana Luíza Ferraz', 'ana luiza ferraz', 1),
    (2, 'Grupo Ramo Novo', 'grupo ramo novo', 1),
    (3, 'Tiago Monteverde', 'tiago monteverde', 1),
    (4, 'Coral Vozes do Vale', 'coral vozes do vale', 1),
    (5, 'Helena Aguiar', 'helena aguiar', 1),
    (6, 'Banda Aurora Serena', 'banda aurora serena', 1),
    (149, 'Não informado', 'nao informado', 1);

-- CDs; link "0" = no link.
INSERT INTO cds (_id, nome, link, ativo) VALUES
    (1, 'Caminho de Luz', 'https://loja.example.com/cd/caminho-de-luz', 1),
    (2, 'Canto da Manhã', '0', 1),
    (3, 'Sementes de Paz', 'https://loja.example.com/cd/sementes-de-paz', 1);

-- Songs 1 to 5 are the free ones (R.array.ids_liberados); ordem 0 lists them first for users
-- without a licence.
INSERT INTO Musicas_louvemos (id_musica, nome, autor, cd, categoria, tom, ativo, favorito, ordem, trecho) VALUES
    (1, 'Clareia Meu Caminho', '[1]', '[1]', '[1]-[5]', 7, 1, 0, 0, ' Quando a noite aperta o coracao Tua voz me chama pelo nome E a esperanca volta a florescer No silencio onde Tu me falas Sigo os passos que deixaste no chao Cada pedra Tu ja conhecias Teu amor me guarda ao caminhar E renova as minhas forcas cada dia Clareia Senhor o meu caminho Se a luz que guia os meus pes Quando eu cair me ergue com carinho Tua fidelidade sustenta a minha fe '),
    (2, 'Tua Paz Me Alcança', '[2]', '[1]', '[3]-[6]', 2, 1, 0, 0, ' Venho cansado trago o que sou Tudo o que tenho ponho no altar Tua presenca me envolveu E o meu peito aprende a descansar Longe das vozes do mundo la fora Ouco o sussurro do Teu querer Nada me falta se estas aqui Em Ti eu volto a viver Tua paz me alcanca Como o orvalho da manha Tua paz me abraca E em Ti descansa a minha alma '),
    (3, 'Cantarei ao Amanhecer', '[3]', '[2]', '[5]-[8]', 0, 1, 0, 0, ' Antes que o sol desperte no horizonte Minha voz se eleva para Ti Tu que fizeste o mar o ceu e a fonte Recebe o canto que nasce em mim Cada manha e um dom que Tu renovas Cada respiro graca a transbordar Mesmo nas horas de duvida e prova Tua bondade nao vai me deixar Cantarei ao amanhecer Teu louvor em meus labios vai estar Cantarei enquanto eu viver Tua gloria vou proclamar '),
    (4, 'Mesa da Partilha', '[4]', '[3]', '[2]-[3]', 9, 1, 0, 0, ' Ao redor da mesa nos reunimos Pao repartido vida em comunhao Quem tinha pouco hoje tem abrigo Quem tinha fome recebeu o pao Tua Palavra fez de nos irmaos Cada diferenca se tornou cancao Somos um so corpo em Tuas maos Feitos de amor e de doacao Na mesa da partilha Ninguem fica sem lugar O que e meu e teu irmao Vem Senhor nos ensinar a dar '),
    (5, 'Sopro Que Renova', '[5]', '[0]', '[7]', 4, 1, 0, 0, ' Como o vento que percorre os campos Vem Espirito sopra sobre nos Acende a chama que o medo apaga Danos coragem para anunciar Sobre as aguas no primeiro dia Ja pairavas dando forma ao chao Hoje renovas nossa alegria Faz nascer de novo o coracao Sopra Espirito sopra Vem renovar a face da terra Sopra Espirito sopra Enche de vida quem Te espera '),
    (6, 'Vem Habitar em Nós', '[6]', '[3]', '[1]-[9]', 5, 1, 0, 1, ' Abrese a porta entra Senhor Nossa casa e Tua morada Traz Tua luz traz o Teu calor Para a familia unida e amada Onde ha discordia semeia perdao Onde ha tristeza poe o Teu sorriso Faz de nos todos um so coracao Faz deste chao um pouco do paraiso Vem habitar em nos Vem fazer em nos Tua morada Vem habitar em nos Nossa alma Senhor Te aguarda '),
    (7, 'Luz Que Desce do Alto', '[1]-[3]', '[1]', '[10]-[6]', 0, 1, 0, 1, ' No silencio da noite estrelada Um pequeno sinal se acendeu Desce do alto a luz tao esperada Entre os pequenos o Verbo nasceu Os pastores deixaram os rebanhos Foram ver o Menino a sorrir Nos tambem vamos chegamos cantando Com o coracao pronto a se abrir Luz que desce do alto Brilha em nosso olhar Luz que desce do alto Vem o mundo iluminar '),
    (8, 'Nas Tuas Mãos Descanso', '[2]', '[2]', '[6]-[11]', 7, 1, 0, 1, ' Quando o peso do dia me cansa E as perguntas nao tem resposta Lembro que em Ti ha seguranca Tua mao nunca me deixa de lado Entrego a Ti o que nao entendo Deixo contigo o que nao controlo Pouco a pouco vou aprendendo Que o Teu cuidado e o meu consolo Nas Tuas maos descanso Como crianca no colo do pai Nas Tuas maos me aquieto Teu amor nao me deixa jamais '),
    (9, 'Ressoa a Alegria', '[4]', '[3]', '[12]-[5]', 2, 1, 0, 1, ' A pedra foi removida O sepulcro esta vazio Venceu a morte a propria Vida Brilhou a aurora no ceu sombrio Correm as mulheres ao amanhecer Levam a noticia que mudou a historia Quem estava triste volta a crer Cristo vivo reina em sua gloria Ressoa a alegria Aleluia aleluia Ressoa a alegria Ele vive aleluia aleluia '),
    (10, 'Enviados ao Mundo', '[5]-[6]', '[0]', '[4]-[8]', 9, 1, 0, 1, ' Terminou a celebracao Mas a missao comeca agora Levamos Tua Palavra e o pao Para quem espera la fora Nas estradas nas cidades Onde houver quem sofre em solidao Seremos sinal de caridade Maos estendidas servindo o irmao Vamos vamos enviados ao mundo Testemunhas do amor Com alegria e fe profunda Anunciando o nosso Senhor ');

INSERT INTO Campo_pesquisa (id_musica, nome, autor, trecho, flag) VALUES
    (1, 'Clareia Meu Caminho', '[1]', ' Quando a noite aperta o coracao Tua voz me chama pelo nome E a esperanca volta a florescer No silencio onde Tu me falas Sigo os passos que deixaste no chao Cada pedra Tu ja conhecias Teu amor me guarda ao caminhar E renova as minhas forcas cada dia Clareia Senhor o meu caminho Se a luz que guia os meus pes Quando eu cair me ergue com carinho Tua fidelidade sustenta a minha fe ', 0),
    (2, 'Tua Paz Me Alcanca', '[2]', ' Venho cansado trago o que sou Tudo o que tenho ponho no altar Tua presenca me envolveu E o meu peito aprende a descansar Longe das vozes do mundo la fora Ouco o sussurro do Teu querer Nada me falta se estas aqui Em Ti eu volto a viver Tua paz me alcanca Como o orvalho da manha Tua paz me abraca E em Ti descansa a minha alma ', 0),
    (3, 'Cantarei ao Amanhecer', '[3]', ' Antes que o sol desperte no horizonte Minha voz se eleva para Ti Tu que fizeste o mar o ceu e a fonte Recebe o canto que nasce em mim Cada manha e um dom que Tu renovas Cada respiro graca a transbordar Mesmo nas horas de duvida e prova Tua bondade nao vai me deixar Cantarei ao amanhecer Teu louvor em meus labios vai estar Cantarei enquanto eu viver Tua gloria vou proclamar ', 0),
    (4, 'Mesa da Partilha', '[4]', ' Ao redor da mesa nos reunimos Pao repartido vida em comunhao Quem tinha pouco hoje tem abrigo Quem tinha fome recebeu o pao Tua Palavra fez de nos irmaos Cada diferenca se tornou cancao Somos um so corpo em Tuas maos Feitos de amor e de doacao Na mesa da partilha Ninguem fica sem lugar O que e meu e teu irmao Vem Senhor nos ensinar a dar ', 0),
    (5, 'Sopro Que Renova', '[5]', ' Como o vento que percorre os campos Vem Espirito sopra sobre nos Acende a chama que o medo apaga Danos coragem para anunciar Sobre as aguas no primeiro dia Ja pairavas dando forma ao chao Hoje renovas nossa alegria Faz nascer de novo o coracao Sopra Espirito sopra Vem renovar a face da terra Sopra Espirito sopra Enche de vida quem Te espera ', 0),
    (6, 'Vem Habitar em Nos', '[6]', ' Abrese a porta entra Senhor Nossa casa e Tua morada Traz Tua luz traz o Teu calor Para a familia unida e amada Onde ha discordia semeia perdao Onde ha tristeza poe o Teu sorriso Faz de nos todos um so coracao Faz deste chao um pouco do paraiso Vem habitar em nos Vem fazer em nos Tua morada Vem habitar em nos Nossa alma Senhor Te aguarda ', 0),
    (7, 'Luz Que Desce do Alto', '[1][3]', ' No silencio da noite estrelada Um pequeno sinal se acendeu Desce do alto a luz tao esperada Entre os pequenos o Verbo nasceu Os pastores deixaram os rebanhos Foram ver o Menino a sorrir Nos tambem vamos chegamos cantando Com o coracao pronto a se abrir Luz que desce do alto Brilha em nosso olhar Luz que desce do alto Vem o mundo iluminar ', 0),
    (8, 'Nas Tuas Maos Descanso', '[2]', ' Quando o peso do dia me cansa E as perguntas nao tem resposta Lembro que em Ti ha seguranca Tua mao nunca me deixa de lado Entrego a Ti o que nao entendo Deixo contigo o que nao controlo Pouco a pouco vou aprendendo Que o Teu cuidado e o meu consolo Nas Tuas maos descanso Como crianca no colo do pai Nas Tuas maos me aquieto Teu amor nao me deixa jamais ', 0),
    (9, 'Ressoa a Alegria', '[4]', ' A pedra foi removida O sepulcro esta vazio Venceu a morte a propria Vida Brilhou a aurora no ceu sombrio Correm as mulheres ao amanhecer Levam a noticia que mudou a historia Quem estava triste volta a crer Cristo vivo reina em sua gloria Ressoa a alegria Aleluia aleluia Ressoa a alegria Ele vive aleluia aleluia ', 0),
    (10, 'Enviados ao Mundo', '[5][6]', ' Terminou a celebracao Mas a missao comeca agora Levamos Tua Palavra e o pao Para quem espera la fora Nas estradas nas cidades Onde houver quem sofre em solidao Seremos sinal de caridade Maos estendidas servindo o irmao Vamos vamos enviados ao mundo Testemunhas do amor Com alegria e fe profunda Anunciando o nosso Senhor ', 0);

-- Song content, one literal per line (see the encoding at the top).

-- 1 - Clareia Meu Caminho
INSERT INTO musicas_louvemos_conteudo (id_musica, montagem_normal, montagem_repeticao, sequencia_estrofe, sequencia_refrao, estrofe, refrao) VALUES (1, 'E0-R0-E1', 'E0-R0-E1-R0', '0-1-0-1-0-1-0-1/0-1-0-1-0-1-0-1', '0-1-0-1-0-1-0-1',
       ' G               D//'
     || ' <Qua>ndo a noite a<pe>rta o coração//'
     || ' Em         C//'
     || ' <Tua> voz me <cha>ma pelo nome//'
     || ' G             D//'
     || ' <E> a esperança <vo>lta a florescer//'
     || ' C           D4         D//'
     || ' <No> silêncio <o>nde Tu me <fa>las='
     || ' G              D//'
     || ' <Si>go os passos <que> deixaste no chão//'
     || ' Em         C//'
     || ' <Ca>da pedra <Tu> já conhecias//'
     || ' G           D//'
     || ' <Teu> amor me <gua>rda ao caminhar//'
     || ' C           D                  G//'
     || ' <E> renova as <mi>nhas forças cada <dia>',
       ' C          G/B           Am//'
     || ' <Cla>reia, Se<nho>r, o meu ca<mi>nho//'
     || ' C            D            G//'
     || ' <Sê> a luz que <guia> os meus <pé>s//'
     || ' C           G/B                Am//'
     || ' <Qua>ndo eu ca<i>r, me ergue com ca<ri>nho//'
     || ' C         D4                    D//'
     || ' <Tua> fideli<da>de sustenta a minha <fé>');

-- 2 - Tua Paz Me Alcança
INSERT INTO musicas_louvemos_conteudo (id_musica, montagem_normal, montagem_repeticao, sequencia_estrofe, sequencia_refrao, estrofe, refrao) VALUES (2, 'E0-R0-E1', 'E0-R0-E1-R0', '0-1-0-1-0-1-0-1/0-1-0-1-0-1-0-1', '0-1-0-1-0-1-0-1',
       ' D              A//'
     || ' <Ve>nho cansado, <tra>go o que sou//'
     || ' Bm               G//'
     || ' <Tu>do o que tenho <po>nho no altar//'
     || ' D            A//'
     || ' <Tua> presença <me> envolveu//'
     || ' G              A4             A//'
     || ' <E> o meu peito a<pre>nde a descan<sa>r='
     || ' D               A//'
     || ' <Lo>nge das vozes <do> mundo lá fora//'
     || ' Bm              G//'
     || ' <Ou>ço o sussurro <do> Teu querer//'
     || ' D             A//'
     || ' <Na>da me falta <se> estás aqui//'
     || ' G        A7//'
     || ' <E>m Ti eu <vo>lto a viver',
       ' G            D/F#//'
     || ' <Tua> paz me al<ca>nça//'
     || ' Em             A//'
     || ' <Co>mo o orvalho <da> manhã//'
     || ' G           D/F#//'
     || ' <Tua> paz me a<bra>ça//'
     || ' Em                 A     D//'
     || ' <E> em Ti descansa a <mi>nha <a>lma');

-- 3 - Cantarei ao Amanhecer
INSERT INTO musicas_louvemos_conteudo (id_musica, montagem_normal, montagem_repeticao, sequencia_estrofe, sequencia_refrao, estrofe, refrao) VALUES (3, 'E0-R0-E1', 'E0-R0-E1-R0', '0-1-0-1-0-1-0-1/0-1-0-1-0-1-0-1', '0-1-0-1-0-1-0-1',
       ' C                  G//'
     || ' <A>ntes que o sol des<pe>rte no horizonte//'
     || ' Am            F//'
     || ' <Mi>nha voz se e<le>va para Ti//'
     || ' C                G//'
     || ' <Tu> que fizeste o <ma>r, o céu e a fonte//'
     || ' F              G            C//'
     || ' <Re>cebe o canto <que> nasce em <mi>m='
     || ' C               G//'
     || ' <Ca>da manhã é um <do>m que Tu renovas//'
     || ' Am            F//'
     || ' <Ca>da respiro, <gra>ça a transbordar//'
     || ' C               G//'
     || ' <Me>smo nas horas <de> dúvida e prova//'
     || ' F           G7            C//'
     || ' <Tua> bondade <não> vai me dei<xa>r',
       ' F              G//'
     || ' <Ca>ntarei ao ama<nhe>cer//'
     || ' Em                 Am//'
     || ' <Teu> louvor em meus <lá>bios vai estar//'
     || ' F                    G//'
     || ' <Ca>ntarei enquanto eu <vi>ver//'
     || ' Dm                G7      C//'
     || ' <Tua> glória vou pro<cla>mar');

-- 4 - Mesa da Partilha
INSERT INTO musicas_louvemos_conteudo (id_musica, montagem_normal, montagem_repeticao, sequencia_estrofe, sequencia_refrao, estrofe, refrao) VALUES (4, 'E0-R0-E1', 'E0-R0-E1-R0', '0-1-0-1-0-1-0-1/0-1-0-1-0-1-0-1', '0-1-0-1-0-1-0-1',
       ' A           E//'
     || ' <Ao> redor da <me>sa nos reunimos//'
     || ' F#m            D//'
     || ' <Pão> repartido, <vi>da em comunhão//'
     || ' A                E//'
     || ' <Que>m tinha pouco <ho>je tem abrigo//'
     || ' D               E         A//'
     || ' <Que>m tinha fome <re>cebeu o <pão>='
     || ' A           E//'
     || ' <Tua> Palavra <fe>z de nós irmãos//'
     || ' F#m            D//'
     || ' <Ca>da diferença <se> tornou canção//'
     || ' A           E//'
     || ' <So>mos um só <co>rpo em Tuas mãos//'
     || ' D                E7    A//'
     || ' <Fei>tos de amor e <de> doa<ção>',
       ' D             E//'
     || ' <Na> mesa da par<ti>lha//'
     || ' C#m              F#m//'
     || ' <Ni>nguém fica sem <lu>gar//'
     || ' D             E4     E//'
     || ' <O> que é meu é <teu>, ir<mão>//'
     || ' D                  E       A//'
     || ' <Ve>m, Senhor, nos en<si>nar a <da>r');

-- 5 - Sopro Que Renova
INSERT INTO musicas_louvemos_conteudo (id_musica, montagem_normal, montagem_repeticao, sequencia_estrofe, sequencia_refrao, estrofe, refrao) VALUES (5, 'E0-R0-E1', 'E0-R0-E1-R0', '0-1-0-1-0-1-0-1/0-1-0-1-0-1-0-1', '0-1-0-1-0-1-0-1',
       ' E            B//'
     || ' <Co>mo o vento <que> percorre os campos//'
     || ' C#m            A//'
     || ' <Ve>m, Espírito, <so>pra sobre nós//'
     || ' E              B//'
     || ' <A>cende a chama <que> o medo apaga//'
     || ' A              B4         B//'
     || ' <Dá>-nos coragem <pa>ra anunci<a>r='
     || ' E              B//'
     || ' <So>bre as águas <no> primeiro dia//'
     || ' C#m         A//'
     || ' <Já> pairavas <da>ndo forma ao chão//'
     || ' E            B//'
     || ' <Ho>je renovas <no>ssa alegria//'
     || ' A             B7         E//'
     || ' <Fa>z nascer de <no>vo o cora<ção>',
       ' A                B//'
     || ' <So>pra, Espírito, <so>pra//'
     || ' G#m           C#m//'
     || ' <Ve>m renovar a <fa>ce da terra//'
     || ' A                B//'
     || ' <So>pra, Espírito, <so>pra//'
     || ' F#m                B7   E//'
     || ' <E>nche de vida quem <Te> es<pe>ra');

-- 6 - Vem Habitar em Nós
INSERT INTO musicas_louvemos_conteudo (id_musica, montagem_normal, montagem_repeticao, sequencia_estrofe, sequencia_refrao, estrofe, refrao) VALUES (6, 'E0-R0-E1', 'E0-R0-E1-R0', '0-1-0-1-0-1-0-1/0-1-0-1-0-1-0-1', '0-1-0-1-0-1-0-1',
       ' F                C//'
     || ' <A>bre-se a porta, <e>ntra, Senhor//'
     || ' Dm           Bb//'
     || ' <No>ssa casa é <Tua> morada//'
     || ' F             C//'
     || ' <Tra>z Tua luz, <tra>z o Teu calor//'
     || ' Gm             C7         F//'
     || ' <Pa>ra a família <u>nida e ama<da>='
     || ' F                  C//'
     || ' <O>nde há discórdia, <se>meia perdão//'
     || ' Dm                Bb//'
     || ' <O>nde há tristeza, <põe> o Teu sorriso//'
     || ' F                C//'
     || ' <Fa>z de nós todos <u>m só coração//'
     || ' Gm                C7            F//'
     || ' <Fa>z deste chão um <pou>co do paraí<so>',
       ' Bb             C//'
     || ' <Ve>m habitar em <nó>s//'
     || ' Am               Dm//'
     || ' <Ve>m fazer em nós <Tua> morada//'
     || ' Bb             C//'
     || ' <Ve>m habitar em <nó>s//'
     || ' Gm            C7        F//'
     || ' <No>ssa alma, Se<nho>r, Te a<gua>rda');

-- 7 - Luz Que Desce do Alto
INSERT INTO musicas_louvemos_conteudo (id_musica, montagem_normal, montagem_repeticao, sequencia_estrofe, sequencia_refrao, estrofe, refrao) VALUES (7, 'E0-R0-E1', 'E0-R0-E1-R0', '0-1-0-1-0-1-0-1/0-1-0-1-0-1-0-1', '0-1-0-1-0-1-0-1',
       ' C           G/B//'
     || ' <No> silêncio <da> noite estrelada//'
     || ' Am         Em//'
     || ' <U>m pequeno <si>nal se acendeu//'
     || ' F               C/E//'
     || ' <De>sce do alto a <lu>z tão esperada//'
     || ' Dm                  G        C//'
     || ' <E>ntre os pequenos o <Ve>rbo nas<ceu>='
     || ' C           G/B//'
     || ' <O>s pastores <dei>xaram os rebanhos//'
     || ' Am          Em//'
     || ' <Fo>ram ver o <Me>nino a sorrir//'
     || ' F                 C/E//'
     || ' <Nó>s também vamos, <che>gamos cantando//'
     || ' Dm            G            C//'
     || ' <Co>m o coração <pro>nto a se a<bri>r',
       ' F                G//'
     || ' <Lu>z que desce do <a>lto//'
     || ' Em              Am//'
     || ' <Bri>lha em nosso <o>lhar//'
     || ' F                G//'
     || ' <Lu>z que desce do <a>lto//'
     || ' Dm          G    C//'
     || ' <Ve>m o mundo <i>lumi<na>r');

-- 8 - Nas Tuas Mãos Descanso
INSERT INTO musicas_louvemos_conteudo (id_musica, montagem_normal, montagem_repeticao, sequencia_estrofe, sequencia_refrao, estrofe, refrao) VALUES (8, 'E0-R0-E1', 'E0-R0-E1-R0', '0-1-0-1-0-1-0-1/0-1-0-1-0-1-0-1', '0-1-0-1-0-1-0-1',
       ' G             Em7//'
     || ' <Qua>ndo o peso <do> dia me cansa//'
     || ' C              D//'
     || ' <E> as perguntas <não> têm resposta//'
     || ' G                Em7//'
     || ' <Le>mbro que em Ti <há> segurança//'
     || ' Am            D4          D//'
     || ' <Tua> mão nunca <me> deixa de <la>do='
     || ' G            Em7//'
     || ' <E>ntrego a Ti <o> que não entendo//'
     || ' C             D//'
     || ' <Dei>xo contigo <o> que não controlo//'
     || ' G             Em7//'
     || ' <Pou>co a pouco <vou> aprendendo//'
     || ' Am                D//'
     || ' <Que> o Teu cuidado <é> o meu consolo',
       ' C                D//'
     || ' <Na>s Tuas mãos des<ca>nso//'
     || ' Bm              Em//'
     || ' <Co>mo criança no <co>lo do pai//'
     || ' C                 D//'
     || ' <Na>s Tuas mãos me a<quie>to//'
     || ' Am              D       G//'
     || ' <Teu> amor não me <dei>xa ja<mai>s');

-- 9 - Ressoa a Alegria
INSERT INTO musicas_louvemos_conteudo (id_musica, montagem_normal, montagem_repeticao, sequencia_estrofe, sequencia_refrao, estrofe, refrao) VALUES (9, 'E0-R0-E1', 'E0-R0-E1-R0', '0-1-0-1-0-1-0-1/0-1-0-1-0-1-0-1', '0-1-0-1-0-1-0-1',
       ' D             A//'
     || ' <A> pedra foi re<mo>vida//'
     || ' Bm                G//'
     || ' <O> sepulcro está va<zio>//'
     || ' D                A//'
     || ' <Ve>nceu a morte a <pró>pria Vida//'
     || ' Em               A7        D//'
     || ' <Bri>lhou a aurora <no> céu som<brio>='
     || ' D                  A//'
     || ' <Co>rrem as mulheres <ao> amanhecer//'
     || ' Bm              G//'
     || ' <Le>vam a notícia <que> mudou a história//'
     || ' D                  A//'
     || ' <Que>m estava triste <vo>lta a crer//'
     || ' Em          A7           D//'
     || ' <Cri>sto vivo <rei>na em sua <gló>ria',
       ' G           A//'
     || ' <Re>ssoa a ale<gria>//'
     || ' F#m         Bm//'
     || ' <A>leluia, ale<luia>//'
     || ' G           A//'
     || ' <Re>ssoa a ale<gria>//'
     || ' Em         A7         D//'
     || ' <E>le vive, a<le>luia, ale<luia>');

-- 10 - Enviados ao Mundo
INSERT INTO musicas_louvemos_conteudo (id_musica, montagem_normal, montagem_repeticao, sequencia_estrofe, sequencia_refrao, estrofe, refrao) VALUES (10, 'E0-R0-E1', 'E0-R0-E1-R0', '0-1-0-1-0-1-0-1/0-1-0-1-0-1-0-1', '0-1-0-1-0-1-0-1',
       ' A              E//'
     || ' <Te>rminou a cele<bra>ção//'
     || ' F#m            D//'
     || ' <Ma>s a missão co<me>ça agora//'
     || ' A             E//'
     || ' <Le>vamos Tua Pa<la>vra e o pão//'
     || ' Bm               E7//'
     || ' <Pa>ra quem espera <lá> fora='
     || ' A             E//'
     || ' <Na>s estradas, <na>s cidades//'
     || ' F#m              D//'
     || ' <O>nde houver quem <so>fre em solidão//'
     || ' A             E//'
     || ' <Se>remos sinal <de> caridade//'
     || ' Bm               E7           A//'
     || ' <Mão>s estendidas, <se>rvindo o ir<mão>',
       ' D             E//'
     || ' <Va>mos, vamos, <e>nviados ao mundo//'
     || ' C#m            F#m//'
     || ' <Te>stemunhas do <a>mor//'
     || ' D             E//'
     || ' <Co>m alegria e <fé> profunda//'
     || ' Bm           E7      A//'
     || ' <A>nunciando o <no>sso Se<nho>r');

-- Chord dictionary.
INSERT INTO acordes (_id, acorde, sequencia_violao, sequencia_teclado, flag_violao, flag_teclado) VALUES
    (1, 'C', 'x-3-2-0-1-0', '0-4-7', 1, 1),
    (2, 'D', 'x-x-0-2-3-2', '2-6-9', 1, 1),
    (3, 'E', '0-2-2-1-0-0', '4-8-11', 1, 1),
    (4, 'F', '1-3-3-2-1-1', '5-9-12', 1, 1),
    (5, 'G', '3-2-0-0-0-3', '7-11-14', 1, 1),
    (6, 'A', 'x-0-2-2-2-0', '9-13-16', 1, 1),
    (7, 'B', 'x-2-4-4-4-2', '11-15-18', 1, 1),
    (8, 'Bb', 'x-1-3-3-3-1', '10-14-17', 1, 1),
    (9, 'Cm', 'x-3-5-5-4-3', '0-3-7', 1, 1),
    (10, 'C#m', 'x-4-6-6-5-4', '1-4-8', 1, 1),
    (11, 'Dm', 'x-x-0-2-3-1', '2-5-9', 1, 1),
    (12, 'Em', '0-2-2-0-0-0', '4-7-11', 1, 1),
    (13, 'F#m', '2-4-4-2-2-2', '6-9-13', 1, 1),
    (14, 'Gm', '3-5-5-3-3-3', '7-10-14', 1, 1),
    (15, 'G#m', '4-6-6-4-4-4', '8-11-15', 1, 1),
    (16, 'Am', 'x-0-2-2-1-0', '9-12-16', 1, 1),
    (17, 'Bm', 'x-2-4-4-3-2', '11-14-18', 1, 1),
    (18, 'C7', 'x-3-2-3-1-0', '0-4-7-10', 1, 1),
    (19, 'D7', 'x-x-0-2-1-2', '2-6-9-12', 1, 1),
    (20, 'E7', '0-2-0-1-0-0', '4-8-11-14', 1, 1),
    (21, 'G7', '3-2-0-0-0-1', '7-11-14-17', 1, 1),
    (22, 'A7', 'x-0-2-0-2-0', '9-13-16-19', 1, 1),
    (23, 'B7', 'x-2-1-2-0-2', '11-15-18-21', 1, 1),
    (24, 'Dm7', 'x-x-0-2-1-1', '2-5-9-12', 1, 1),
    (25, 'Em7', '0-2-2-0-3-0', '4-7-11-14', 1, 1),
    (26, 'Am7', 'x-0-2-0-1-0', '9-12-16-19', 1, 1),
    (27, 'D4', 'x-x-0-2-3-3', '2-7-9', 1, 1),
    (28, 'E4', '0-2-2-2-0-0', '4-9-11', 1, 1),
    (29, 'A4', 'x-0-2-2-3-0', '9-14-16', 1, 1),
    (30, 'B4', 'x-2-4-4-5-2', '11-16-18', 1, 1),
    (31, 'C/E', '0-3-2-0-1-0', '4-7-12', 1, 1),
    (32, 'D/F#', '2-x-0-2-3-2', '6-9-14', 1, 1),
    (33, 'E/G#', '4-x-2-1-0-0', '8-11-16', 1, 1),
    (34, 'G/B', 'x-2-0-0-0-3', '11-14-19', 1, 1),
    (35, 'A/C#', 'x-4-2-2-2-0', '1-4-9', 1, 1);

INSERT INTO Videos (id_musica, link, ativo) VALUES
    (1, 'https://videos.example.com/watch?v=cancioneiro-001', 1),
    (3, 'https://videos.example.com/watch?v=cancioneiro-003', 1),
    (7, 'https://videos.example.com/watch?v=cancioneiro-007', 1);

-- duracao in seconds; the file is the audio link plus the song id and ".mp3" (or ".ogg").
INSERT INTO audio_musica (id_musica, duracao, ativo) VALUES
    (1, 212, 1), (2, 245, 1), (4, 198, 1), (7, 231, 1), (9, 204, 1);

-- trofeu 1 = nominated, 2 = winner; texto = year.
INSERT INTO trofeu (id_musica, trofeu, texto, ativo) VALUES
    (3, 1, 2022, 1),
    (7, 2, 2023, 1);

INSERT INTO titulo_parceiros (id_titulo, nome, flag, ativo) VALUES
    (1, 'Compositores parceiros', 1, 1),
    (2, 'Novos talentos', 2, 1),
    (9, 'Músicas do aparelho', 3, 1);

-- plataforma 0 = Android (DaoGeral.Carrega_sobre_app lists only plataforma 0).
INSERT INTO sobre_app (_id, titulo, mensagem, ativo, plataforma, ordem) VALUES
    (1, 'O aplicativo', 'Letras e cifras organizadas por número, categoria e artista, com troca de tom, rolagem automática e listas para cada celebração.', 1, 0, 2),
    (2, 'Contato', 'Dúvidas e sugestões: atendimento@example.org', 1, 0, 1);

-- dia '0' = not shown yet; the tip of the day takes the next one in id order.
INSERT INTO Dicas_musico (_id, titulo, dica, ativo, dia) VALUES
    (1, 'Afine antes de começar', 'Afine o instrumento antes de cada ensaio e de cada celebração. Um afinador simples evita muitos tropeços.', 1, '0'),
    (2, 'Treine as trocas de acorde', 'Escolha dois acordes que aparecem juntos com frequência e treine a troca entre eles devagar, aumentando a velocidade aos poucos.', 1, '0'),
    (3, 'Escute o grupo', 'Tocar em conjunto é também escutar: ajuste o volume para que a voz de quem canta fique sempre clara.', 1, '0'),
    (4, 'Encontre o tom da assembleia', 'Se a música ficar alta ou baixa demais para quem canta, use o capotraste ou a troca de tom do aplicativo.', 1, '0'),
    (5, 'Cuide da voz', 'Beba água, aqueça a voz antes de cantar e não force: cantar bem é cantar com calma.', 1, '0');

INSERT INTO mensagens (id_mensagem, titulo, mensagem, ativo, plataforma, ordem, data_att) VALUES
    (1, 'Bem-vindo!', 'Aqui você encontra letras e cifras para os momentos de louvor. Busque as músicas pelo nome, pelo número, pelo artista ou por um trecho da letra.', 1, 0, 1, '2026-01-01 00:00:00');

INSERT INTO historia (_id, titulo, texto) VALUES
    (1, 'Como tudo começou', 'Este cancioneiro nasceu do desejo de reunir, em um só lugar, letras e cifras para quem serve com a música nas celebrações.'),
    (2, 'Para quem é', 'Para cantores, instrumentistas e todos os que desejam rezar cantando, em grupo ou sozinhos.');

COMMIT;
