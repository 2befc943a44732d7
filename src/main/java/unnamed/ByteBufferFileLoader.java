/*
 * Turns a File into a ByteBuffer for a model-loading pipeline. buildLoadData pairs an ObjectKey of
 * the file with a ByteBufferFetcher, which reads the whole file when loadData runs and hands
 * either the buffer or the IOException to the caller's callback. The Factory builds a new loader
 * on every call, and handles accepts every file.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteBufferFileLoader
        implements ModelLoader<File, ByteBuffer> {

    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(File file, int width, int height, Options options)
    {
        // The key wraps only the file, so width, height and options never change the cache key or
        // what gets read.
        return new ModelLoader.LoadData<>(new ObjectKey(file), new ByteBufferFileLoader.ByteBufferFetcher(file));
    }

    @Override
    public boolean handles(File file)
    {
        return true;
    }

    public static class Factory
            implements ModelLoaderFactory<File, ByteBuffer>
    {
        @Override
        public ModelLoader<File, ByteBuffer> build(ModelLoaderRegistry2 registry)
        {
            return new ByteBufferFileLoader();
        }


    }

    public static final class ByteBufferFetcher
            implements DataFetcher<ByteBuffer>
    {
        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback)
        {
            try {
                callback.onDataReady(ByteBufferUtil.fromFile(file));
                return;
            }
            catch (IOException ioexception) {
                // 3 is the value of Log.DEBUG, so the failure is logged only when debug logging is
                // enabled for this tag; the callback is told of the failure either way.
                int i = 3;
                if (Log.isLoggable("ByteBufferFileLoader", i))
                {
                    Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", ioexception);
                }
                callback.onLoadFailed(ioexception);
            }
        }

        @Override
        public Class<ByteBuffer> getDataClass()
        {
            return ByteBuffer.class;
        }


        @Override
        public void cleanup()
        {
        }

        @Override
        public void cancel()
        {
        }

        @Override
        public DataSource getDataSource()
        {
            return DataSource.LOCAL;
        }

        public final File file;

        public ByteBufferFetcher(File file)
        {
            this.file = file;
        }
    }
}
