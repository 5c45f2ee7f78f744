/*
 * Registers a COS model loader with Glide so image requests can load private COS objects; builder
 * options are left unchanged.
 */
package com.alberix.huilaidian.merchant.cos

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import net.seldalix.android.cosext.prependCosModelLoader

/**
 * 让 Glide 通过 loadCos 加载 COS 私有对象（清单中以 GlideModule 登记）
 */
class CosGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    /**
     * Prepending puts the COS loader ahead of the registry's existing loaders for the models it
     * handles.
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) = registry.prependCosModelLoader()
}
