package com.netease.loginapi.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.netease.network.client.core.message.SimpleQueryPair;
import com.netease.network.client.core.util.query.model.QueryParams;
import com.netease.network.client.core.util.query.QueryParamsUtils;
import com.netease.network.client.core.QueryPair;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.image.cache.disc.LocalPathTranslator;
import com.netease.loginapi.image.cache.memory.BitmapMemoryCache;
import com.netease.loginapi.image.cache.memory.impl.RUBitmapCache;
import com.netease.loginapi.util.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * image library, you can set image to a view or an instance which implements
 * interface BitmapSetter. For example, the following code sets the image of a URL
 * to the image view mImageView without callback operations. use {@code Image
 * .name(Object).create(String).into(View)} to set image to view.<br/>
 * <blockquote><pre>
 * Image.name("somename").create("http://images.example/data?key=value")
 * .into(mImageView)
 * </pre></blockquote><br/>
 * Also you can have callbacks by implementing interface Progressable and Callable.<br/>
 * <blockquote><pre>
 * Image.name("somename")
 * .setProgressable(new Progressable(){...})
 * .setCallable(new Callable(){...})
 * .create("http://images.example/data?key=value")
 * .into(mImageView)
 * </pre></blockquote><br/>
 * If you just want to read the image without binding it, see the following code:<br/>
 * <blockquote><pre>
 * Image.name("somename").setProgressable(new Progressable(){...})
 * .create("http://images.example/data?key=value").read();
 * </pre></blockquote>
 */
public class Image
{
    /**
     * Used by create() with no argument; create() throws while this is still null.
     */
    private static ImageURLBuilder DEFAULT_URL_BUILDER = null;
    /**
     * Each new TaskBuilder clones this rather than sharing it, so per-task setters never change
     * the default.
     */
    private static TaskInput DEFAULT_TASKINPUT = null;

    /**
     * set the custom value as default {@code ImageURLBuilder}
     * 
     * @param urlBuilder
     *            custom {@link ImageURLBuilder}
     */
    public static void setDefaultImageURLBuilder(ImageURLBuilder urlBuilder)
    {
        DEFAULT_URL_BUILDER = urlBuilder;
    }

    private ImageReader mReader = null;

    /**
     * Built lazily on first use with the RUBitmapCache instance; after destroy() the next call
     * builds a new reader.
     */
    static ImageReader getImageReader()
    {
        if (null == sSingletone.mReader)
        {
            sSingletone.mReader = new ImageReader(RUBitmapCache.get());
        }
        return sSingletone.mReader;
    }

    public static Context getContext()
    {
        return URSdk.getContext();
    }

    /**
     * reset {@link Image} if you don't need it anymore.
     */
    public static void destroy()
    {
        // getImageReader() may create a reader only to destroy it; if destory() throws, mReader
        // stays set and the error is only logged.
        try
        {
            getImageReader().destory();
            sSingletone.mReader = null;
        }
        catch (Exception e)
        {
            Trace.pStack(Image.class, e);
        }
    }

    /**
     * set BitmapCache
     * 
     * @param cache
     *            BitmapCache
     * @see BitmapMemoryCache
     */
    public static void setImageCache(BitmapMemoryCache cache)
    {
        getImageReader().setBitmapCache(cache);
    }

    /**
     * start to load image to view.
     * 
     * @param imageId
     *            any object, its string value is used as image id
     * @return {@link TaskBuilder}
     */
    public static TaskBuilder name(Object imageId)
    {
        return name(imageId, null);
    }

    /**
     * start to load image to view.
     * 
     * @param imageId
     *            any object, its string value is used as image id
     * @param afterPrefix
     *            if not empty, appended to the image id after "@"
     * @return {@link TaskBuilder}
     */
    public static TaskBuilder name(Object imageId, String afterPrefix)
    {
        // A null id becomes "" and skips the suffix, so it never yields "null@...". Example:
        // name(42, "small") gives the id "42@small".
        if (null == imageId)
        {
            imageId = "";
        } else if (!TextUtils.isEmpty(afterPrefix))
        {
            imageId = imageId.toString() + "@" + afterPrefix;
        }

        TaskBuilder taskBuilder = new TaskBuilder(getImageReader(), imageId.toString());
        // The suffix is also kept on its own, even when the id was null and no suffix was
        // appended.
        taskBuilder.taskInput.afterPrefix = afterPrefix;
        return taskBuilder;
    }

    /**
     * set global {@link TaskInput}
     * 
     * @param taskInput
     *            {@link TaskInput}
     */
    public static void setDefaultTaskInput(TaskInput taskInput)
    {
        DEFAULT_TASKINPUT = taskInput;
    }

    /**
     * read drawable of drawable resource
     * 
     * @return {@link TaskBuilder}
     */
    public static TaskBuilder fromRes()
    {
        // No image id is set here; reload() skips memory-cache removal for an empty id.
        return new TaskBuilder(getImageReader(), null);
    }

    /**
     * register a reader listener, it will be alerted if an image read has been finished.
     * 
     * @param listener
     *            {@link OnImageReadListener}
     */
    public static void register(ImageReader.OnImageReadListener listener)
    {
        getImageReader().register(listener);
    }

    /**
     * unregister reader listener
     * 
     * @param listener
     *            {@link OnImageReadListener} which was registered
     */
    public static void unregister(ImageReader.OnImageReadListener listener)
    {
        getImageReader().unregister(listener);
    }

    /**
     * register image bind listener, it will be alerted when an image must be bound to bitmapsetter
     * 
     * @param listener
     *            {@link OnImageBindListener}
     */
    public static void registerBindListener(ImageReader.OnImageBindListener listener)
    {
        getImageReader().registerBindListener(listener);
    }

    /**
     * remove registered image bind listener
     * 
     * @param listener
     *            {@link OnImageBindListener}
     */
    public static void unregisterBindListener(ImageReader.OnImageBindListener listener)
    {
        getImageReader().unregisterBindListener(listener);
    }

    public static <T> T removeCallableResult(String key)
    {
        // Unchecked cast: a type mismatch surfaces as ClassCastException where the caller assigns
        // the result.
        return (T) getImageReader().removeCallableResult(key);
    }

    public static <T> T getCallableResult(String key)
    {
        return (T) getImageReader().getCallableResult(key);
    }

    public static void clearCallableResult()
    {
        getImageReader().clearCallableResult();
    }

    public static void abort()
    {
        getImageReader().abortAll();
    }

    public static void clearMemoryCache()
    {
        getImageReader().getBitmapCache().clear();
    }

    public static Bitmap readMemory(String key)
    {
        return (Bitmap) getImageReader().getBitmapCache().get(key);
    }

    private Image()
    {
    }

    /**
     * The only instance; it exists solely to hold the shared reader.
     */
    private static Image sSingletone = new Image();

    public static class TaskBuilder
    {
        private ImageReader reader;
        private TaskInput taskInput = null;

        /**
         * Falls back to a fresh TaskInput when no default is set or cloning throws, so taskInput
         * is never null afterwards.
         */
        private TaskBuilder(ImageReader reader, String imageId)
        {
            if (null != DEFAULT_TASKINPUT)
            {
                try
                {
                    taskInput = (TaskInput) DEFAULT_TASKINPUT.clone();
                }
                catch (CloneNotSupportedException e)
                {
                }
            }

            if (null == taskInput)
            {
                taskInput = new TaskInput();
            }

            this.reader = reader;
            taskInput.setImageId(imageId);
        }

        private List<QueryPair> urlQueryPairs;

        /**
         * Joins the pairs as name=value with "&", exactly as given. Returns null for a null or
         * empty list. Example: (w,100),(h,50) gives "w=100&h=50".
         */
        private String urlQuery()
        {
            if (null != urlQueryPairs)
            {
                StringBuilder sb = null;
                for (QueryPair pair : urlQueryPairs)
                {
                    if (null != sb)
                    {
                        sb.append("&");
                    } else
                    {
                        sb = new StringBuilder();
                    }
                    sb.append(pair.getName());
                    sb.append("=");
                    sb.append(pair.getValue());
                }
                return null == sb ? null : sb.toString();
            }
            return null;
        }

        public class ImageTask
        {
            void appendGetParams()
            {
                String query = urlQuery();
                if (!TextUtils.isEmpty(query) && null != taskInput.uri && (taskInput.uri.startsWith("http://")
                        || taskInput.uri.startsWith("https://")))
                {
                    taskInput.uri = taskInput.uri.contains("?") ? (taskInput.uri + "&" + query) : (taskInput.uri
                            + "?" + query);
                }
            }

            public void into(View view)
            {
                appendGetParams();
                reader.jobFrom(view, taskInput);
            }

            public void into(BitmapSetter bitmapSetter)
            {
                appendGetParams();
                reader.jobFrom(bitmapSetter, taskInput);
            }

            public void read()
            {
                appendGetParams();
                reader.read(taskInput);
            }
        }

        /**
         * set compress mode of image to show
         */
        public TaskBuilder setCompressMode(ImageCompressArgs.CompressMode mode)
        {
            return setCompressArgs(new ImageCompressArgs(mode));
        }
        
        public TaskBuilder setCompressMode(ImageCompressArgs.CompressMode mode, Bitmap.Config config)
        {
            return setCompressArgs(new ImageCompressArgs(mode, config));
        }

        /**
         * set compress args of image
         * 
         * @param config
         *            see {@link ImageCompressArgs}
         */
        public TaskBuilder setCompressArgs(ImageCompressArgs config)
        {
            taskInput.compressArgs = config;
            return this;
        }

        /**
         * by calling this method, the image will be fade in
         * 
         * @see {@link AlphaAnimation}
         */
        public TaskBuilder fadeIn(int duration)
        {
            // The fade starts at 20% opacity rather than fully transparent; the duration is in
            // milliseconds.
            Animation animation = new AlphaAnimation(0.2f, 1f);
            animation.setDuration(duration);
            return setAnimation(animation);
        }

        /**
         * set animation of view
         * 
         * @param anim
         *            {@link Animation}
         */
        public TaskBuilder setAnimation(Animation anim)
        {
            taskInput.anim = anim;
            return this;
        }

        /**
         * adds a pair to the query which is appended to an http(s) URI with ? or &
         * 
         * @param name
         *            String
         * @param value
         *            Object, its string value is used
         * @return TaskBuilder
         */
        public TaskBuilder addURLQueryPair(String name, Object value)
        {
            if (null == urlQueryPairs)
            {
                urlQueryPairs = new ArrayList<QueryPair>();
            }
            // value must not be null, since its toString() is called here.
            urlQueryPairs.add(new SimpleQueryPair(name, value.toString()));
            return this;
        }

        /**
         * sets the pairs of the query which is appended to an http(s) URI with ? or &
         * 
         * @param params
         *            ArrayList<QueryPair>
         * @return TaskBuilder
         */
        public TaskBuilder setURLQueryParams(ArrayList<QueryPair> params)
        {
            // The caller's list is stored by reference, so later addURLQueryPair calls add to that
            // list, and its changes show up here.
            this.urlQueryPairs = params;
            return this;
        }

        /**
         * sets the pairs of the query which is appended to an http(s) URI with ? or &
         * 
         * @param params
         *            QueryParams
         * @return TaskBuilder
         */
        public TaskBuilder setURLQueryParams(QueryParams params)
        {
            // Replaces any pairs added earlier through addURLQueryPair.
            this.urlQueryPairs = QueryParamsUtils.toPairs(params);
            return this;
        }

        /**
         * set default bitmap shown when loading or can not be got from remote server
         */
        public TaskBuilder setDefaultDrawable(int resId)
        {
            taskInput.setDefaultDrawable(resId);
            return this;
        }

        /**
         * set default bitmap shown when loading or can not be got from remote server
         */
        public TaskBuilder setDefaultDrawable(Drawable drawable)
        {
            taskInput.setDefaultDrawable(drawable);
            return this;
        }

        /**
         * set default bitmap shown when loading or can not be got from remote server
         *
         * @param defaultBitmap
         */
        public TaskBuilder setDefaultBitmap(Bitmap defaultBitmap)
        {
            taskInput.setDefaultBitmap(defaultBitmap);
            return this;
        }

        /**
         * set error bitmap shown when loading error from remote server happened
         *
         * @param errorBitmap
         */
        public TaskBuilder setErrorBitmap(Bitmap errorBitmap)
        {
            taskInput.setErrorBitmap(errorBitmap);
            return this;
        }

        /**
         * set error bitmap shown when loading error from remote server happened
         */
        public TaskBuilder setErrorDrawable(int resId)
        {
            taskInput.setErrorDrawable(resId);
            return this;
        }

        /**
         * set error bitmap shown when loading error from remote server happened
         */
        public TaskBuilder setErrorDrawable(Drawable drawable)
        {
            taskInput.setErrorDrawable(drawable);
            return this;
        }

        public TaskBuilder setProgressable(Progressable progressable)
        {
            taskInput.setProgressable(progressable);
            return this;
        }

        public TaskBuilder setCallable(ImageReader.Callable callable)
        {
            return setCallable(callable, false);
        }

        /**
         * set callable of the task
         * 
         * @param callableResultCanOverride
         *            whether the callable's result may be overridden
         */
        public TaskBuilder setCallable(ImageReader.Callable callable, boolean callableResultCanOverride)
        {
            taskInput.callable = callable;
            taskInput.callableResultCanOverride = callableResultCanOverride;
            return this;
        }

        public TaskBuilder setImageTransformer(ImageTransformer transformer)
        {
            taskInput.transformer = transformer;
            return this;
        }

        /**
         * <p>
         * do not cache the read image in memory.
         * </p>
         * 
         * @return TaskBuilder
         */
        public TaskBuilder notCacheInMem()
        {
            taskInput.notCacheInMem = true;
            return this;
        }

        public TaskBuilder notCacheToDisk()
        {
            taskInput.notCacheToDisk = true;
            return this;
        }

        /**
         * <p>
         * How to get data from disk.
         * </p>
         * 
         * @param translater
         *            {@link LocalPathTranslator}
         * @return TaskBuilder
         */
        public TaskBuilder setLocalPathTranslater(LocalPathTranslator translater)
        {
            taskInput.setLocalPathTranslator(translater);
            return this;
        }

        /**
         * set whether accessing image from memory cache
         */
        public TaskBuilder notAccessMemory()
        {
            taskInput.memoryAccess = false;
            return this;
        }

        public TaskBuilder requestParams(Object params)
        {
            taskInput.params = params;
            return this;
        }

        /**
         * get image from local
         */
        public TaskBuilder fromLocal()
        {
            taskInput.picSrc = 1;
            return this;
        }

        public TaskBuilder concurrent()
        {
            taskInput.executeMode = 2;
            return this;
        }

        /**
         * generate uri with the default {@link ImageURLBuilder}
         * 
         * @throws NullPointerException
         *             if no default {@link ImageURLBuilder} has been set
         */
        public ImageTask create()
        {
            // The URL builder reads taskInput, so setters meant to affect the URI must be called
            // before create(). Setters called afterwards still change taskInput but not the URI
            // already built.
            if (null == DEFAULT_URL_BUILDER)
            {
                throw new NullPointerException("DefaultImageURLBuilder Not Set");
            }
            taskInput.uri = DEFAULT_URL_BUILDER.url(taskInput);
            return new ImageTask();
        }

        /**
         * use the given string as uri
         * 
         * @param spec
         *            a string value that represent the URL to be opened.
         */
        public ImageTask create(String spec)
        {
            taskInput.uri = spec;
            return new ImageTask();
        }

        /**
         * generate uri with a custom {@link ImageURLBuilder}
         * 
         * @param urlBuilder
         *            custom {@link ImageURLBuilder}
         */
        public ImageTask create(ImageURLBuilder urlBuilder)
        {
            // urlBuilder must not be null; unlike create(), there is no fallback to the default
            // builder.
            taskInput.uri = urlBuilder.url(taskInput);
            return new ImageTask();
        }

        /**
         * load image from a drawable resource, the global context must be set
         * 
         * @param resId
         *            pic in resources
         * @return {@link ImageTask}
         */
        public ImageTask create(int resId)
        {
            // Checked before building the URI, so the task is never created without a context.
            if (Image.getContext() == null)
            {
                throw new NullPointerException("The Global Context Has Not Been Set!");
            }
            this.notCacheToDisk();
            taskInput.picSrc = 3;
            taskInput.compressArgs = null;
            return create("res://" + resId);
        }

        /**
         * set the bitmapsetter id of image
         * 
         * @param who
         *            {@link BitmapSetter}'s id
         */
        public TaskBuilder setOwner(int who)
        {
            taskInput.who = who;
            return this;
        }

        /**
         * <p>
         * remove the image of this id from the memory cache
         * </p>
         */
        public TaskBuilder reload()
        {
            // Removal happens immediately, at call time, using the full id including any "@"
            // suffix; an empty id removes nothing.
            if(!TextUtils.isEmpty(taskInput.getImageId()))
            {
                getImageReader().getBitmapCache().remove(taskInput.getImageId());
            }

            return this;
        }

        /**
         * attaches an object to the task input
         * 
         * @param extra
         *            The data to attach.
         * @return This TaskBuilder object so additional setters can be called.
         */
        public TaskBuilder carry(Object extra)
        {
            taskInput.pkg = extra;
            return this;
        }
    }
}
