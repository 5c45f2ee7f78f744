/*
 * Glide model loader that maps a CosObject to load data backed by a CosObjectFetcher, which
 * streams the object over HTTP. The factory owns one ModelCache of 500 entries, shared by every
 * loader it builds.
 */
package net.seldalix.android.cosext

import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class CosModelLoader(private val modelCache: ModelCache<CosObject, CosObject>) :
    ModelLoader<CosObject, InputStream> {
    /**
     * Shares the key of Glide's HTTP URL loader timeout option, so a value set under that key
     * applies here. The default is 2500.
     */
    private val TIMEOUT = Option.memory(
        "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500
    )

    override fun buildLoadData(
        model: CosObject,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // Both get and put use size 0, 0, so the requested dimensions never split the cache. The
        // first equal model stored is the one reused.
        val cachedModel = modelCache[model, 0, 0] ?: run {
            modelCache.put(model, 0, 0, model)
            model
        }

        // The option has a default, so this does not come back null.
        val timeout = options.get(TIMEOUT)!!
        return ModelLoader.LoadData(cachedModel, CosObjectFetcher(cachedModel, timeout, width, height))
    }

    override fun handles(model: CosObject): Boolean = true

    class Factory : ModelLoaderFactory<CosObject, InputStream> {
        private val modelCache = ModelCache<CosObject, CosObject>(500)

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<CosObject, InputStream> {
            return CosModelLoader(modelCache)
        }

        override fun teardown() = Unit
    }
}
