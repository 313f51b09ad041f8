/*
 * Caches values in Redis as JSON strings that expire. set serializes the value with Jackson and
 * stores it with a TTL in seconds. get reads the string back and maps it onto the requested type.
 */
package com.net.vikas.DataEntry.serivce;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisService {

    @Autowired
    RedisTemplate redisTemplate;

    @Autowired
    ObjectMapper objectMapper;

    @SneakyThrows
    public <T> T get(String key, Class<T> type){
        Object value = redisTemplate.opsForValue().get(key);
        // A missing or expired key gives null. Otherwise the stored JSON is parsed, and
        // @SneakyThrows rethrows a parse error without declaring it.
        return value == null ? null : objectMapper.readValue(value.toString(), type);
    }

    @SneakyThrows
    public void set(String key, Object value, Long ttl){
        // The ttl is unboxed here, so it must not be null. For example, 3000 keeps the key for
        // 3000 seconds.
        redisTemplate.opsForValue().set(key, objectMapper.writeValueAsString(value), ttl, TimeUnit.SECONDS);
    }
}
