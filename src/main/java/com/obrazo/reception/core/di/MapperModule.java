/*
 * Supplies the DosellInfoMapper and creates a new one for each request.
 */
package com.obrazo.reception.core.di;

import com.obrazo.reception.dosell.mappers.DosellInfoMapper;

import dagger.Provides;

@dagger.Module
public class MapperModule {

    @Provides
    DosellInfoMapper provideDosellInfoMapper() {
        return new DosellInfoMapper();
    }
}
