/*
 * Answers per-message operations for one message type. h wires it to an ug, a te and a default
 * instance. The flag c is true only when that default is a bf, and it decides whether b, c, d and
 * e also consult a message's zzb value in addition to the zzc value every cf carries. a runs b.a
 * and then d.a. zzc() derives a working instance from the default.
 */
package com.google.android.gms.internal.consent_sdk;

import java.util.Iterator;
import java.util.Map;

public final class bg implements ig {

    public final yf a;
    public final ug b;
    public final boolean c;
    public final te d;

    private bg(ug unknownFieldSchema, te extensionSchema, yf defaultInstance2) {
      this.b = unknownFieldSchema;
      // This is computed once, so every later call branches the same way for this schema.
      c = defaultInstance2 instanceof bf;
      this.d = extensionSchema;
      this.a = defaultInstance2;
    }

    public static bg h(ug unknownFieldSchema, te extensionSchema, yf defaultInstance) {
      return new bg(unknownFieldSchema, extensionSchema,defaultInstance);
    }

    @Override
    public final void a(Object message) {
        b.a(message);
        d.a(message);
    }

    @Override
    public final int b(cf message) {
      // A message whose zzc is null fails here with NullPointerException.
      message.zzc.getClass();

      if(c) {
        bf extensionObject = (bf) message;
        // A bf message hashes from zzb.a's hash plus a fixed offset. Every other message gets one
        // constant, so hashes never separate them.
        return extensionObject.zzb.a.hashCode() + 26870523;
      }
        return 506991;
    }

    @Override
    public final boolean c(cf messageL, cf messageR) {
      // The zzc values must match first. For bf messages the zzb values must also be equal.
      if (!messageL.zzc.equals(messageR.zzc)) {
        return false;
      }
      return !c ? true : ((bf) messageL).zzb.equals(((bf) messageR).zzb);
    }

    @Override
    public final void d(Object messageL, Object messageR) {
      jg.p(messageL, messageR);
      if(c && !((bf) messageR).zzb.a.isEmpty()) {
          bf leftMessage = (bf) messageL;
          throw null;
      }
    }

    @Override
    public final int e(cf message) {
      vg unknownFields = message.zzc;
      int serializedSize = unknownFields.c;
      // A cached -1 is overwritten with 0 in zzc, so the next call returns 0 directly.
      if (serializedSize == -1) {
        unknownFields.c = 0;
        serializedSize = 0;
      }
      if (c) {
        pg fields = ((bf) message).zzb.a;
        if (fields.d > 0) {
          fields.d(0).getKey().getClass();
          throw new ClassCastException();
        }
        Iterator it = fields.b().iterator();
        if (it.hasNext()) {
          Map.Entry next = (Map.Entry) it.next();
          if(next.getKey() == null) {
            next.getValue();
            throw null;
          }
          throw new ClassCastException();
        }
      }

      return serializedSize;
    }

    @Override
    public final boolean f(Object message) {
      // Callers must pass a bf. The cast runs whatever c is, and a plain cf raises
      // ClassCastException.
      bf extensionMessage = (bf) message;
      extensionMessage.zzb.d();
      return true;
    }

    @Override
    public final void g(Object message, ne writer) {
      Iterator iterator = ((bf) message).zzb.a();
      if (iterator.hasNext()) {
        ((Map.Entry) iterator.next()).getKey().getClass();
        throw new ClassCastException();
      }
      ((cf) message).zzc.getClass();
    }

    @Override
    public final cf zzc() {
      yf messageLite = this.a;
      // A cf default yields a fresh instance through g(4), for example new b9() for b9. Otherwise
      // code 5's holder supplies its working instance through af.c().
      if (messageLite instanceof cf) {
        return (cf) ((cf) messageLite).g(4);
      }
      return ((af) ((cf) messageLite).g(5)).c();
    }
}
