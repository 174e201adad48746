/*
 * Adapts MapperModule's mapper method to the Factory interface. The get method delegates to the
 * static provideDosellInfoMapper, which calls the module and rejects a null result.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MapperModule_ProvideDosellInfoMapperFactory implements Factory<DosellInfoMapper> {
  private final MapperModule module;

  public MapperModule_ProvideDosellInfoMapperFactory(MapperModule module) {
    this.module = module;
  }

  @Override
  public DosellInfoMapper get() {
    return provideDosellInfoMapper(module);
  }

  public static MapperModule_ProvideDosellInfoMapperFactory create(MapperModule module) {
    return new MapperModule_ProvideDosellInfoMapperFactory(module);
  }

  public static DosellInfoMapper provideDosellInfoMapper(MapperModule instance) {
    // checkNotNullFromProvides throws if the module returns null. With the module shown, each call
    // yields a new mapper, so get never returns a shared instance.
    return Preconditions.checkNotNullFromProvides(instance.provideDosellInfoMapper());
  }
}
