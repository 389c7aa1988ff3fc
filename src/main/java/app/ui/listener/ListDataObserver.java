package app.ui.listener;

import androidx.recyclerview.widget.y_2;

import com.velsadex.slib.list.SListView;

public class ListDataObserver extends y_2.o_2 {
    public final SListView adapter;

    public ListDataObserver(SListView adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void a(int i) {
        int typeNone = SListView.TYPE_NONE;
    }

    @Override
    public final void b(y_2 listView, int x, int y) {
        int typeNone = SListView.TYPE_NONE;
        this.adapter.lastScrollPosX = x;
        this.adapter.lastScrollPosY = y;
    }
}
