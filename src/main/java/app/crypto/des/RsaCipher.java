package app.crypto.des;

import m.a.a.m.f_2;

public class RsaCipher {
    public m.a.a.i.b_2 engine = new m.a.a.i.b_2(new m.a.a.j.c_2());
    public f_2 params;

}
